/*
 * A name plus a full image and a thumbnail, each with a URL, width and height.
 */
package com.valvidex.labs.entities;

public class WallpaperResponse {
    public String name;
    public Image image;
    public Image thumbnail;

    public class Image {
        public String url;
        public int width;
        public int height;
    }
}
