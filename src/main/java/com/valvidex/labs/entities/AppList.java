package com.valvidex.labs.entities;

/**
 * One app as the store lists it. builds holds the three channel slots (0 alpha, 1 beta, 2 prod).
 */
public class AppList {

    public String uuid;
    public String title;
    public String package_name;
    public String fingerprint;
    public float avg_rating;
    public int total_ratings;
    public String banner_url;
    public String banner_square_url;
    public String icon_url;
    /**
     * Boxed, so an entry in the array can hold null.
     */
    public Integer[] category_ids;
    public String category_names;
    public float price;
    public PriceTypes price_types;
    public Dev dev;
    public Dates dates;
    /**
     * The position is the channel, so a missing channel must keep its slot rather than shift the
     * later ones down.
     */
    public Build[] builds;

    public class PriceTypes {
        public boolean paypal;
        public boolean bitcoin;
    }

    public class Dev {
        public String email;
        public String display_name;
    }

    /**
     * Seconds since the epoch, as strings.
     */
    public class Dates {
        public String modified;
        public String last_build;
    }
}
