package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for BottomBar (not served): a row of tabs, which are its child views in the layout. A
 * tap, selectTabWithId or selectTabAtPosition selects a tab, marks it (selected state) and tells
 * the listener its id.
 */
public class BottomBar extends LinearLayout {
    private OnTabSelectListener onTabSelectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View tab) {
                    selectTabWithId(tab.getId());
                }
            });
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener onTabSelectListener) {
        this.onTabSelectListener = onTabSelectListener;
    }

    public void selectTabWithId(int tabId) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(getChildAt(i).getId() == tabId);
        }
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(tabId);
        }
    }

    public void selectTabAtPosition(int position, boolean animate) {
        selectTabWithId(getChildAt(position).getId());
    }
}
