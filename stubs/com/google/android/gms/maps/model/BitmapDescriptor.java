// Stand-in for Google Maps' BitmapDescriptor: an opaque marker image, either a bitmap or a
// drawable resource that is decoded when first drawn. A null bitmap draws as the default dot.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;
    final int resourceId;
    /** The decoded resource; touched only on the main thread, while drawing. */
    Bitmap decoded;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
