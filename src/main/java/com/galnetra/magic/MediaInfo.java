/*
 * Holds six plain metadata values for a media item: duration, frame rate, width, height, rotation
 * and an alpha flag. The constructor sets them, and getters and setters read or replace each one.
 */
package com.galnetra.magic;

public class MediaInfo {
    /**
     * These zero and false initializers are always overwritten, because the single constructor
     * assigns every field.
     */
    public long duration = 0l;
    public int fps = 0;
    public int width = 0;
    public int height = 0;
    public int rotation = 0;
    public boolean alpha = false;

    public MediaInfo(long duration, int fps, int width, int height, int rotation, boolean alpha) {
        this.duration = duration;
        this.fps = fps;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.alpha = alpha;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getWidth() {
        return width;
    }

    public boolean isAlpha() {
        return alpha;
    }

    public void setAlpha(boolean alpha) {
        this.alpha = alpha;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
