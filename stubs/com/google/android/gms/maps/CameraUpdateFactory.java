// Stand-in for Google Maps' CameraUpdateFactory. Works before any map exists.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** Sets target, zoom and bearing. */
    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return position;
            }
        };
    }

    /** Moves the target, keeping zoom and bearing. */
    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return CameraPosition.builder().target(target).zoom(current.zoom).bearing(current.bearing).build();
            }
        };
    }

    /** Sets the zoom, keeping target and bearing. */
    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return CameraPosition.builder().target(current.target).zoom(zoom).bearing(current.bearing).build();
            }
        };
    }

    /**
     * Centres {@code bounds} at bearing 0 with the largest zoom that fits them inside the view less
     * {@code padding} px on each side. On a view too small for that, only the target moves.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return Projection.fit(bounds, padding, current.zoom, width, height, density);
            }
        };
    }
}
