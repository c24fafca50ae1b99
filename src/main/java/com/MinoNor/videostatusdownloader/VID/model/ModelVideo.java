package com.MinoNor.videostatusdownloader.VID.model;

import java.io.Serializable;

/**
 * One video of the server's catalogue, as its JSON carries it. A video without id or title is the
 * lists' loading row; fav is kept locally.
 */
public class ModelVideo implements Serializable {
    private String videoID;
    private String title;
    private String thumbImage;
    private String videoUrl;
    private long fileSize;
    private boolean fav;

    public String getVideoID() {
        return videoID;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }
}
