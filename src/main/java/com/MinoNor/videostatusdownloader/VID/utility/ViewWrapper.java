package com.MinoNor.videostatusdownloader.VID.utility;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The view holder around a row view that builds its own content.
 */
public class ViewWrapper<V extends View> extends RecyclerView.ViewHolder {

    public ViewWrapper(V itemView) {
        super(itemView);
    }
}
