/*
 * One entry of the discover feed, with title, content, thumbnail images, author and categories.
 * The getters turn the nested image and category objects into plain values for display. They give
 * 0 or an empty string when no full-size image is present.
 */
package com.valvidex.labs.entities;

public class DiscoverList {

    public int id;
    public String type;
    public String modified;
    public String url;
    public String title;
    public String title_plain;
    public String content;
    public String date;
    public String thumbnail;
    public String status;
    public ImageObj thumbnail_images;
    public int comment_count;
    public Author author;
    public Category[] categories;

    public DiscoverList() {

    }

    public int getBannerHeight() {
        if(thumbnail_images != null && thumbnail_images.full != null) return thumbnail_images.full.height;
        else return 0;
    }

    public int getBannerWidth() {
        if(thumbnail_images != null && thumbnail_images.full != null) return thumbnail_images.full.width;
        else return 0;
    }

    /**
     * Joins the category titles with ", ", strips the final ", " with the regex, and lowercases
     * the result. Titles News and Apps give "news, apps"; an empty array gives an empty string.
     */
    public String getCategories() {
        String cat = "";
        for(Category category : categories) {
            cat += category.title + ", ";
        }
        String deLastCommaed = cat.replaceFirst("^(.*)?,\\s$", "$1");
        return deLastCommaed.toLowerCase();
    }

    public String getBanner() {
        if(thumbnail_images != null && thumbnail_images.full != null) return thumbnail_images.full.url;
        else return "";
    }

    public class ImageObj {
        public ImageType full;
        public class ImageType {
            public String url;
            public int width;
            public int height;
        }

    }
    public class Author {
        public String name;
    }

    public class Category {
        public String title;
    }
}
