/*
 * Image-status grid built on ImageGridAdop, which does binding, loading and taps; only the path is
 * chosen here.
 */
package com.calvenix.bestmehndidesigns.Activity.Status.Adop;

import android.content.Context;

import com.calvenix.bestmehndidesigns.Activity.Status.DataItem.StatusDataItem;
import com.calvenix.bestmehndidesigns.adop.ImageGridAdop;

import java.util.List;

/**
 * Grid of image statuses.
 */
public class AdopterImages extends ImageGridAdop<StatusDataItem.Festival> {

    public AdopterImages(Context context, List<StatusDataItem.Festival> value_list) {
        super(context, value_list);
    }

    @Override
    protected String imagePath(StatusDataItem.Festival item) {
        // Path relative to BASE_URL, which the base class prefixes.
        return item.getImgavatar();
    }

    /**
     * Gives callers a listener type named after this grid; it adds no methods.
     */
    public interface ItemClickListener extends ImageGridAdop.ItemClickListener {
    }
}
