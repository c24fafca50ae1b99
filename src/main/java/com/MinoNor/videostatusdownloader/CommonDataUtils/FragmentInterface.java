package com.MinoNor.videostatusdownloader.CommonDataUtils;

/**
 * A pager page that reloads when its tab becomes the shown one.
 */
public interface FragmentInterface {
    void fragmentBecameVisible();
}
