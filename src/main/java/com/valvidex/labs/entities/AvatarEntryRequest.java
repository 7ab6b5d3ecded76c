package com.valvidex.labs.entities;

import android.graphics.Bitmap;

/**
 * Wraps the one Bitmap passed to the constructor, kept in bmp.
 */
public class AvatarEntryRequest {
    public Bitmap bmp;

    public AvatarEntryRequest(Bitmap bmp) {
        this.bmp = bmp;
    }
}
