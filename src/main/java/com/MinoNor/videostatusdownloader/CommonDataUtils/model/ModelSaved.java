package com.MinoNor.videostatusdownloader.CommonDataUtils.model;

/**
 * A file of the saved folder, or of the WhatsApp folder as the lists load it.
 */
public class ModelSaved extends ModelStatus {

    public ModelSaved(int fileType, String filePath, String fileName) {
        super(fileType, filePath, fileName);
    }
}
