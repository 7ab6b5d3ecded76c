package com.valvidex.labs.entities;

public class ScreenshotSubClass {
    public String name;
    public Image image;
    public Image thumbnail;

    public class Image {
        public String url;
        public int width;
        public int height;
    }

    /**
     * Wider than high; a screenshot without sizes counts as portrait.
     */
    public boolean isLandscape() {
        // Equal sides count as portrait; for example, 1080 by 1080 is not landscape.
        return image != null && image.width > image.height;
    }
}
