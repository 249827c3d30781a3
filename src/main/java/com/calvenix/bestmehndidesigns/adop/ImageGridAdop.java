/*
 * Shared base for image grids. Subclasses give only the relative path of each item; this class
 * inflates image_item cells, loads each image with Picasso and reports taps by adapter position.
 * The list is held by reference, so the caller must notify the adapter after changing it.
 */
package com.calvenix.bestmehndidesigns.adop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvenix.bestmehndidesigns.R;
import com.calvenix.bestmehndidesigns.util.utility;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid of images: each cell loads BASE_URL + the path imagePath gives for its item and passes taps
 * to the listener.
 */
public abstract class ImageGridAdop<T> extends RecyclerView.Adapter<ImageGridAdop.MyViewHolder> {
    private Context mContext;
    private List<T> item_list;
    private ItemClickListener clickListener;

    protected ImageGridAdop(Context context, List<T> value_list) {
        this.mContext = context;
        this.item_list = value_list;
    }

    /**
     * Called on every bind; it must return a path relative to BASE_URL, since the two are simply
     * joined.
     */
    protected abstract String imagePath(T item);

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The placeholder replaces the recycled cell's old image at once, so a reused cell never
        // shows another item's picture while the new one loads.
        Picasso.get().load(utility.BASE_URL + imagePath(item_list.get(position))).placeholder(R.drawable.logos).into(holder.img);
        // The position is captured at bind time and is an index into the list given to the
        // constructor. A null listener makes taps do nothing, so setClickListener may be called
        // before or after the cells are bound.
        holder.img.setOnClickListener(v -> {
            if (clickListener != null) clickListener.itemclickme2(v, position);
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid just shows nothing.
        return item_list != null ? item_list.size() : 0;
    }

    /**
     * Static, so one holder type serves every subclass; it keeps the ImageView so each bind skips
     * findViewById.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;

        public MyViewHolder(View v) {
            super(v);
            img = v.findViewById(R.id.img);
        }
    }

    public interface ItemClickListener {
        void itemclickme2(View view, int position);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }
}
