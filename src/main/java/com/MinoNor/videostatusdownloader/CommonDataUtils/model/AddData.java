package com.MinoNor.videostatusdownloader.CommonDataUtils.model;

/**
 * One app of the cross-promotion strip (AdsAdpHoriIcon).
 */
public class AddData {
    public String appname;
    public String appicon;
}
