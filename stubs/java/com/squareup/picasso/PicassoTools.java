// Helper that the app calls inside Picasso's package (Picasso itself has no such class): it
// empties the memory cache of a Picasso instance, which Picasso keeps package-private.
package com.squareup.picasso;

public final class PicassoTools {
    private PicassoTools() {
    }

    public static void clearCache(Picasso picasso) {
        picasso.cache.clear();
    }
}
