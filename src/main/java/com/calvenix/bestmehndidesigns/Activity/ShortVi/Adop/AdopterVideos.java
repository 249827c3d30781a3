/*
 * Short-video grid built on ImageGridAdop: the base class does loading, recycling and taps, and
 * this subclass only picks which path each cell shows.
 */
package com.calvenix.bestmehndidesigns.Activity.ShortVi.Adop;

import android.content.Context;

import com.calvenix.bestmehndidesigns.Activity.ShortVi.DataItem.ReelsDataItem;
import com.calvenix.bestmehndidesigns.adop.ImageGridAdop;

import java.util.List;

/**
 * Grid of short videos, each shown by its thumbnail.
 */
public class AdopterVideos extends ImageGridAdop<ReelsDataItem.VideoStatus> {

    public AdopterVideos(Context context, List<ReelsDataItem.VideoStatus> value_list) {
        super(context, value_list);
    }

    @Override
    protected String imagePath(ReelsDataItem.VideoStatus item) {
        // The thumbnail, not getVideo(), so each cell shows a still image.
        return item.getImgavatar();
    }

    /**
     * Gives callers a listener type named after this grid; it adds no methods.
     */
    public interface ItemClickListener extends ImageGridAdop.ItemClickListener {
    }
}
