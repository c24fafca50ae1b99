package com.MinoNor.videostatusdownloader.CommonDataUtils.model;

/**
 * One app of the more-apps grid (MoreAppAdapter); an empty logo URL falls back to IMG_URL.
 */
public class BeanMoreApp {
    private String name;
    private String logoUrl;
    private String IMG_URL;

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getIMG_URL() {
        return IMG_URL;
    }
}
