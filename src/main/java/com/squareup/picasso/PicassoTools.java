package com.squareup.picasso;

/**
 * App helper placed in Picasso's package to reach its package-private memory cache.
 */
public class PicassoTools {

    public static void clearCache(Picasso picasso) {
        // A null instance is ignored.
        if (picasso != null) picasso.cache.clear();
    }
}
