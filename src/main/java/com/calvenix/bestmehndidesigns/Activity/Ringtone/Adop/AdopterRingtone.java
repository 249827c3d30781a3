/*
 * Plays ringtone previews from a list, with one shared MediaPlayer streaming from utility.BASE_URL
 * plus the item's getImgavatar() path. Tapping a row or its play button goes through the same
 * logic. A tap on the playing row pauses or resumes it. A tap on another row releases the old
 * player, resets that row's icon, and prepares a new looping player. holder1 and prevpos record
 * the row that owns the player, and each tap sets them last. Alarm taps go only to the
 * ItemClickListener, and PlayerRelease lets the host stop playback.
 */
package com.calvenix.bestmehndidesigns.Activity.Ringtone.Adop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.calvenix.bestmehndidesigns.Activity.Ringtone.DataItem.RingtonePojo;
import com.calvenix.bestmehndidesigns.R;
import com.calvenix.bestmehndidesigns.util.utility;

import java.io.IOException;
import java.util.List;

public class AdopterRingtone extends RecyclerView.Adapter<AdopterRingtone.MyViewHolder> {
    /**
     * The adapter reads this list on every bind and count; a null list gives zero rows.
     */
    private List<RingtonePojo.ringtone> item_list;
    private Context mContext;
    /**
     * The single player shared by all rows; null until the first tap and again after
     * PlayerRelease, so the next tap builds a fresh one.
     */
    private MediaPlayer mediaPlayer=null;
    /**
     * Position of the row that owns the player. It starts at 0, but that only matters once
     * mediaPlayer is non-null, which requires a tap that also sets it.
     */
    private int prevpos = 0;
    private ItemClickListener clickListener;
    private String f_name;
    /**
     * Holder of the row that owns the player, used to reset its icon or check its spinner when
     * another row is tapped.
     */
    MyViewHolder holder1;
    /**
     * Frees the shared player and shows play on its row; the next tap starts a new player.
     */
    public void PlayerRelease() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
                mediaPlayer = null;
                holder1.img6.setImageResource(R.drawable.ic_baseline_play_arrow_24);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Keeps the given context and list as they are; items are indexed directly by adapter
     * position.
     */
    public AdopterRingtone(Context context, List<RingtonePojo.ringtone> itemList) {
        this.mContext = context;
        this.item_list=itemList;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.ringtone_lay, viewGroup, false);


        // Inflates ringtone_lay without attaching it, since RecyclerView attaches item views
        // itself.
        return new MyViewHolder(itemView);
    }

    /**
     * Implemented by the host to handle alarm taps, receiving the tapped view and its adapter
     * position.
     */
    public interface ItemClickListener{
        void itemclickme2(View view, int pos);
    }
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        try{
            final RingtonePojo.ringtone ringtone = item_list.get(position);

            holder.title.setText(ringtone.getTitle());


            holder.lin.setOnClickListener(view -> {
                if (mediaPlayer!=null){
                    try {
                        // A tap on the owning row toggles pause and resume instead of restarting
                        // the stream.
                        if (prevpos==position) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                                holder1.img6.setImageResource(R.drawable.ic_baseline_play_arrow_24);
                            } else if (holder1.pb4.getVisibility() != View.VISIBLE) {
                                // While the spinner shows, the stream is still preparing and
                                // starts by itself once prepared.
                                mediaPlayer.start();
                                holder.img6.setImageResource(R.drawable.ic_baseline_pause_24);
                            }
                        }else{
                            // Another row was tapped: the old player is released and its row shows
                            // play again, using holder1 before it is overwritten below.
                            mediaPlayer.release();
                            holder1.img6.setImageResource(R.drawable.ic_baseline_play_arrow_24);
                            try {
                                mediaPlayer = new MediaPlayer();
                                // The stream URL is the server base joined with the item's path;
                                // an IOException from a bad source is printed and the spinner is
                                // never shown.
                                mediaPlayer.setDataSource(utility.BASE_URL+ ringtone.getImgavatar());
                                mediaPlayer.prepareAsync();
                                mediaPlayer.setLooping(true);
                                // The spinner stays visible until onPrepared runs; the toggle
                                // branches read it to tell a preparing player from a paused one.
                                holder.pb4.setVisibility(View.VISIBLE);
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        // Playback starts only once preparation completes, and
                                        // only then does the icon switch to pause.
                                        mp.start();
                                        holder.pb4.setVisibility(View.GONE);
                                        holder.img6.setImageResource(R.drawable.ic_baseline_pause_24);

                                    }
                                });

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else{

                    // No player exists yet (first tap or after PlayerRelease), so one is created
                    // whatever prevpos holds.
                    try {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(utility.BASE_URL+ ringtone.getImgavatar());
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setLooping(true);
                        holder.pb4.setVisibility(View.VISIBLE);
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                                holder.pb4.setVisibility(View.GONE);
                                holder.img6.setImageResource(R.drawable.ic_baseline_pause_24);
                            }
                        });

                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }
                // Recorded after the branch so the code above still sees the previous owner.
                holder1=holder;
                prevpos = position;
            });
            // Alarm taps never touch the player; they are forwarded with the position only if a
            // listener was set.
            holder.alarm.setOnClickListener(view -> {
                if (clickListener!=null)
                    clickListener.itemclickme2(view,position);
            });
            // The play button repeats the row-tap logic. Here only IllegalStateException is caught
            // around pause and resume, while release is wrapped separately.
            holder.img6.setOnClickListener(view -> {
                if (mediaPlayer!=null){
                    if (prevpos==position){
                        try{
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                                holder1.img6.setImageResource(R.drawable.ic_baseline_play_arrow_24);
                            } else if (holder1.pb4.getVisibility() != View.VISIBLE) {
                                mediaPlayer.start();
                                holder.img6.setImageResource(R.drawable.ic_baseline_pause_24);
                            }
                        }catch (IllegalStateException e){
                            e.printStackTrace();
                        }
                    }else{

                        try {
                            // Releasing first frees the old stream before the new player for this
                            // row is built.
                            mediaPlayer.release();
                            holder1.img6.setImageResource(R.drawable.ic_baseline_play_arrow_24);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setDataSource(utility.BASE_URL+ ringtone.getImgavatar());
                            mediaPlayer.prepareAsync();
                            mediaPlayer.setLooping(true);
                            holder.pb4.setVisibility(View.VISIBLE);
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                    holder.pb4.setVisibility(View.GONE);
                                    holder.img6.setImageResource(R.drawable.ic_baseline_pause_24);
                                }
                            });

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }else{

                    try {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(utility.BASE_URL+ ringtone.getImgavatar());
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setLooping(true);
                        holder.pb4.setVisibility(View.VISIBLE);
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                                holder.pb4.setVisibility(View.GONE);
                                holder.img6.setImageResource(R.drawable.ic_baseline_pause_24);

                            }
                        });

                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }

                holder1=holder;
                prevpos = position;
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        // A null list reports zero items, so the RecyclerView shows nothing instead of failing.
        return (item_list != null) ? item_list.size() : 0;
    }
    /**
     * Looks up the row's views once when the holder is created; the bind step and click handlers
     * reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageButton img6;
        private ImageView imgw;
        private ProgressBar pb4;
        private CardView lin;
        private LinearLayout alarm;

        public MyViewHolder(View itemView) {
            super(itemView);


            lin = itemView.findViewById(R.id.clv);

            title = itemView.findViewById(R.id.textView37);
            img6 = itemView.findViewById(R.id.imageButton6);
            pb4 = itemView.findViewById(R.id.progressBar4);
            alarm = itemView.findViewById(R.id.alarm);
            imgw = itemView.findViewById(R.id.imageView);



        }
    }

    /**
     * Pass null to stop forwarding alarm taps.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }
}
