/*
 * Immutable pair of a video's display name and file path, both fixed in the constructor and
 * exposed only through getters.
 */
package com.MinoNor.videostatusdownloader.VID.model;

/**
 * A downloaded video of the album.
 */
public class videoBean {
    private final String name;
    private final String path;

    public videoBean(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
