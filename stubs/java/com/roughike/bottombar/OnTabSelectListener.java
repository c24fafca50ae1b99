package com.roughike.bottombar;

/**
 * Stand-in for BottomBar (not served): told the id of the tab that was selected.
 */
public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
