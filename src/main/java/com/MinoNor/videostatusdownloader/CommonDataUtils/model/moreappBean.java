package com.MinoNor.videostatusdownloader.CommonDataUtils.model;

/**
 * One app of the more-apps grid (FMoreAdapter).
 */
public class moreappBean {
    private String app_Package;
    private String IMG_URL;

    public String getApp_Package() {
        return app_Package;
    }

    public String getIMG_URL() {
        return IMG_URL;
    }
}
