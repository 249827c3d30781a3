/*
 * Shows a list of HomeBanners as tappable rows, each with an image loaded from the server and the
 * banner's category text. The caller passes the list to the constructor and may register an
 * ItemClickListener through setClickListener. Taps on a row's layout go to that listener along
 * with the row's position. MyViewHolder looks up each row's image, text and layout once, and every
 * later bind reuses them.
 */
package com.calvenix.bestmehndidesigns.adop;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvenix.bestmehndidesigns.R;
import com.calvenix.bestmehndidesigns.util.HomeData1;
import com.calvenix.bestmehndidesigns.util.utility;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HomeButtonAdop extends RecyclerView.Adapter<HomeButtonAdop.MyViewHolder>{
    private Context mContext;
    private List<HomeData1.HomeBanners> item_list;
    private int check_fav;

    private ItemClickListener clickListener;

    /**
     * Keeps the caller's list reference itself. The list may be null, and getItemCount then
     * reports zero rows.
     */
    public HomeButtonAdop(Context context, List<HomeData1.HomeBanners> value_list) {
        this.mContext = context;
        this.item_list = value_list;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item, parent, false);
        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            final HomeData1.HomeBanners postItem = item_list.get(position);
            try {
                // The image URL is BASE_URL followed by the banner's imgavatar path. The logos
                // drawable shows while the image loads. Any exception here is swallowed, so the
                // text and the click handler below still get bound.
                Picasso.get().load(utility.BASE_URL+postItem.getImgavatar()).placeholder(R.drawable.logos).into(holder.img);
            } catch (Exception e) {

            }
            holder.txt.setText(postItem.getCategory());
            holder.lin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // briefly disable the button to ignore repeated taps
                    holder.lin.setEnabled(false);
                    // The listener is optional. The position passed is the one captured when this
                    // row was bound.
                    if (clickListener != null) clickListener.itemclickme2(v,position);
                    // Re-enables the row 1000 ms later, so a second tap within one second of the
                    // first is ignored.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.lin.setEnabled(true);
                        }
                    },1000);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {

        if (item_list != null) {
            return item_list.size();
        } else {
            return 0;
        }
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView img;
        private TextView txt;
        private LinearLayout lin;
        public MyViewHolder(View v) {
            super(v);
            lin = v.findViewById(R.id.shivji);
            img = v.findViewById(R.id.shivjiimg);
            txt = v.findViewById(R.id.shivjitxt);
        }
    }


    public interface ItemClickListener {
        void itemclickme2(View view, int position);
    }
    public void setClickListener(HomeButtonAdop.ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;


    }
}
