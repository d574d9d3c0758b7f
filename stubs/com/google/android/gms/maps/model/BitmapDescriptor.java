// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.BitmapDescriptor (not servable here): a marker image, a bitmap or a default pin of a hue.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;
    final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }

    /** The image shown for the marker; null for a default pin. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
