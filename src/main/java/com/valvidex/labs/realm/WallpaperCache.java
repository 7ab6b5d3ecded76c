/*
 * Stores one wallpaper entry as a Realm-persisted row: a name, full-image and thumbnail URLs with
 * their widths and heights, and a timestamp. Each field has a plain getter and setter, and nothing
 * is derived or checked.
 */
package com.valvidex.labs.realm;

import io.realm.RealmObject;

public class WallpaperCache extends RealmObject {
    /**
     * Dimensions are plain ints with no range check, and no code here ties them to the images at
     * the stored URLs.
     */
    private int imageWidth;
    private int imageHeight;
    private int thumbWidth;
    private int thumbHeight;
    private String thumbUrl;
    private String imageUrl;
    private String name;
    /**
     * The setter stores any long unchanged, zero or negative included.
     */
    private long timestamp;

    /**
     * Public no-argument constructor, which Realm needs to create managed instances.
     */
    public WallpaperCache() { }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public void setThumbWidth(int thumbWidth) {
        this.thumbWidth = thumbWidth;
    }

    public int getThumbHeight() {
        return thumbHeight;
    }

    public void setThumbHeight(int thumbHeight) {
        this.thumbHeight = thumbHeight;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
