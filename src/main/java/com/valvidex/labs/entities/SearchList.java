/*
 * Public fields with no logic; avg_rating reads 0 and the strings null when a field is never set.
 */
package com.valvidex.labs.entities;

/**
 * One search hit.
 */
public class SearchList {
    public String uuid;
    public String title;
    public String author;
    public String package_name;
    public String highlight;
    public String banner_square_url;
    public String icon_url;
    public float avg_rating;
}
