/*
 * Draws a square outline inside the view's top-left square area, animated by a Handler callback
 * that reposts itself every 16 ms. onSizeChanged fixes the side length, the callback advances a
 * lap fraction and asks for a redraw, and onDraw maps that fraction to one partial edge. Only the
 * edge in progress is drawn, so finished edges are not kept on screen. The attach and detach hooks
 * clear pending callbacks, so attaching does not leave a second chain running beside the one
 * started in init.
 */
package com.calvenix.bestmehndidesigns.Activity.Ringtone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * Square outline that traces itself edge by edge and changes colour every lap; the animation
 * starts on construction, stops when the view is detached and starts again when it is attached.
 */
public class AnimatedSquareBorderView extends View {

    private Paint paint;

    private int sideLength;

    private int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    private int currentColorIndex = 0;

    /**
     * Fraction of the current lap, from 0 to just under 1. At 0.005 per 16 ms tick a lap takes 200
     * ticks, about 3.2 s, before the colour index advances.
     */
    private float currentProgress = 0;

    private Handler handler = new Handler();

    public AnimatedSquareBorderView(Context context) {
        super(context);
        init();
    }

    public AnimatedSquareBorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimatedSquareBorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setStrokeWidth(10f);
        paint.setStyle(Paint.Style.STROKE);

        startAnimating();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stroke width is taken off so the stroke's outer half fits inside the view; a 200 by
        // 300 view with the 10 px stroke gets 190.
        sideLength = Math.min(w, h) - (int)paint.getStrokeWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float margin = paint.getStrokeWidth() / 2;

        float drawLength = sideLength - margin;

    
        paint.setColor(colors[currentColorIndex]);

        float totalLength = drawLength * 4;
        float currentLength = currentProgress * totalLength;

        // The branch is the edge the current length falls on. With drawLength 185, progress 0.6
        // gives 444 of 740, which is the third edge, drawn along the bottom from x 190 back to
        // 3*185-444+5 = 116.
        if (currentLength <= drawLength) {
            canvas.drawLine(margin, margin, margin + currentLength, margin, paint);
        } else if (currentLength <= 2 * drawLength) {
            canvas.drawLine(margin + drawLength, margin, margin + drawLength, currentLength - drawLength + margin, paint);
        } else if (currentLength <= 3 * drawLength) {
            canvas.drawLine(margin + drawLength, drawLength + margin, 3 * drawLength - currentLength + margin, drawLength + margin, paint);
        } else {
            canvas.drawLine(margin, drawLength + margin, margin, 4 * drawLength - currentLength + margin, paint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // init has already started a chain, so pending callbacks are cleared first; otherwise two
        // chains would each advance progress and a lap would run twice as fast.
        handler.removeCallbacksAndMessages(null);
        startAnimating();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }

    private void startAnimating() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentProgress += 0.005f;
                if (currentProgress >= 1.0f) {
                    currentProgress = 0f;
                    currentColorIndex = (currentColorIndex + 1) % colors.length;
                }
                invalidate(); // Redraw the view
                startAnimating(); // Continue the animation
            }
        }, 16); // 60fps animation
    }
}
