package com.zalvodex.imageselector.imgmodel;

import java.io.Serializable;

/**
 * One media file of a picker (photo, video or audio): its path, and for videos and audios the base64 thumbnail,
 * duration and size the controller reads. Two models are equal when they name the same file, so a selection
 * survives reloading an album.
 */
public class PhotoItemModel implements Serializable {

    private String originalPath;
    private String thumbnail;
    private String duration;
    private int size;
    private String memoryType;
    private boolean isChecked;

    public PhotoItemModel() {
    }

    public PhotoItemModel(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getMemoryType() {
        return memoryType;
    }

    public void setMemoryType(String memoryType) {
        this.memoryType = memoryType;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PhotoItemModel)) {
            return false;
        }
        String other = ((PhotoItemModel) o).originalPath;
        return originalPath == null ? other == null : originalPath.equals(other);
    }

    @Override
    public int hashCode() {
        return originalPath == null ? 0 : originalPath.hashCode();
    }
}
