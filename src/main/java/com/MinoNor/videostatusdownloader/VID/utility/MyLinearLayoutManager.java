package com.MinoNor.videostatusdownloader.VID.utility;

import android.content.Context;

/**
 * The video lists' vertical layout, the same as the status saver's.
 */
public class MyLinearLayoutManager extends com.MinoNor.videostatusdownloader.CommonDataUtils.MyLinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }
}
