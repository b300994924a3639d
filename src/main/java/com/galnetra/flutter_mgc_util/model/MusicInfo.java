package com.galnetra.flutter_mgc_util.model;

/**
 * A song from the device media store; Gson turns the list into the JSON sent on the event channel
 * (the field names are its keys).
 */
public class MusicInfo {
    /**
     * Gson reads these fields directly, so renaming one changes the JSON key the Flutter side
     * receives.
     */
    private String name;
    private String author;
    private long duration;
    private String localPath;
    private long size;
    private long dateAdded;
    private long dateModified;

    public void setName(String name) {
        this.name = name;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Only duration has a getter. The other fields are read through the fields themselves.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }
}
