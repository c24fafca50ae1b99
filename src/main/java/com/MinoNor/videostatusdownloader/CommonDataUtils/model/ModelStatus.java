package com.MinoNor.videostatusdownloader.CommonDataUtils.model;

import java.io.Serializable;

/**
 * One image or video file of the status saver; ModelSaved has the same shape.
 */
public class ModelStatus implements Serializable {
    /**
     * 1 for an image, 2 for a video.
     */
    public int fileType;
    public String filePath;
    public String fileName;
    public boolean isDownloaded;

    public ModelStatus(int fileType, String filePath, String fileName) {
        this.fileType = fileType;
        this.filePath = filePath;
        this.fileName = fileName;
    }
}
