package com.squareup.picasso;

/**
 * Lives in Picasso's package to reach the memory cache that Picasso keeps package-private.
 */
public final class PicassoTools {

    private PicassoTools() {
    }

    /**
     * Drops every bitmap from the memory cache, so images are loaded again on next use.
     */
    public static void clearCache(Picasso picasso) {
        picasso.cache.clear();
    }
}
