package com.MinoNor.videostatusdownloader.VID.utility;

/**
 * A page of Vid_Main's pager: it reacts to being shown and to the go-to-top button.
 */
public interface FragmentInterface extends com.MinoNor.videostatusdownloader.CommonDataUtils.FragmentInterface {
    void onFabGoToTopClicked();
}
