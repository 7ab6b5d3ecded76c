/*
 * Carries an avatar Bitmap, handed back unchanged by getBitmap.
 */
package com.valvidex.labs.entities;

import android.graphics.Bitmap;

public class NewAvatar {
    Bitmap mBitmap;

    public NewAvatar(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
