package com.MinoNor.videostatusdownloader.CommonDataUtils;

/**
 * A full-screen details page: its video starts when the page is shown and pauses when it leaves.
 */
public interface FragmentInterfaceDetails extends FragmentInterface {
    void fragmentBecameHide();
}
