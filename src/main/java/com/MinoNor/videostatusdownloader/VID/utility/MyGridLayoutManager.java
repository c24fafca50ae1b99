/*
 * A GridLayoutManager with the given span count and no behaviour of its own beyond the
 * constructor.
 */
package com.MinoNor.videostatusdownloader.VID.utility;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The video lists' grid layout.
 */
public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
