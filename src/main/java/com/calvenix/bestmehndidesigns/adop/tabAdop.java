/*
 * Horizontal tab strip: each cell is a tab_item TextView filled with one string, and a tap reports
 * its position, which the listener maps back to its own category list.
 */
package com.calvenix.bestmehndidesigns.adop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvenix.bestmehndidesigns.R;

import java.util.List;

/**
 * Row of tab names; a tap passes the tab's position to the listener.
 */
public class tabAdop extends RecyclerView.Adapter<tabAdop.MyViewHolder> {
    private Context mContext;
    private List<String> item_list;
    private ItemClickListener clickListener;

    public tabAdop(Context context, List<String> value_list) {
        this.mContext = context;
        this.item_list = value_list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The string is shown exactly as given.
        holder.txt.setText(item_list.get(position));
        // The position is fixed at bind time, so the tab order must match the caller's list.
        // Without a listener, taps are ignored.
        holder.txt.setOnClickListener(v -> {
            if (clickListener != null) clickListener.itemclickme3(v, position);
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero tabs instead of a crash.
        return item_list != null ? item_list.size() : 0;
    }

    /**
     * Unlike ImageGridAdop's holder, this one is an inner class, so each holder is tied to its
     * adapter instance.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txt;

        public MyViewHolder(View v) {
            super(v);
            txt = v.findViewById(R.id.tabtxt);
        }
    }

    public interface ItemClickListener {
        void itemclickme3(View view, int position);
    }

    /**
     * May be called at any time; the bound lambdas read the field when a tap happens.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }
}
