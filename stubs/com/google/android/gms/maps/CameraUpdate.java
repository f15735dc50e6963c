// Stand-in for Google Maps' CameraUpdate: an opaque change of camera, made by CameraUpdateFactory
// and applied by GoogleMap.moveCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    CameraUpdate() {
    }

    /** The camera this update leads to, from {@code current}, on a map view of the given size in px. */
    abstract CameraPosition apply(CameraPosition current, int width, int height, float density);
}
