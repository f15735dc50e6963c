// Stand-in for Google Maps' Projection: converts between LatLng and MapView pixels for the camera
// at the moment it was fetched. Web Mercator, the world 256 dp wide at zoom 0, rotated about the
// view centre by the camera bearing (degrees clockwise from north).
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapObjects;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    /** Latitude at which the Mercator world becomes square. */
    static final double MAX_LATITUDE = 85.0511287798;

    final int width;
    final int height;
    private final double worldSize;
    private final double centerX;
    private final double centerY;
    private final double cos;
    private final double sin;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.width = width;
        this.height = height;
        this.worldSize = worldSize(camera.zoom, density);
        this.centerX = mercatorX(camera.target.longitude) * worldSize;
        this.centerY = mercatorY(camera.target.latitude) * worldSize;
        double bearing = Math.toRadians(camera.bearing);
        this.cos = Math.cos(bearing);
        this.sin = Math.sin(bearing);
    }

    /** The bounding box of the view's four corners. */
    public VisibleRegion getVisibleRegion() {
        double south = 90, north = -90, west = Double.MAX_VALUE, east = -Double.MAX_VALUE;
        for (int corner = 0; corner < 4; corner++) {
            double[] latLon = unproject(corner % 2 == 0 ? 0 : width, corner < 2 ? 0 : height);
            south = Math.min(south, latLon[0]);
            north = Math.max(north, latLon[0]);
            west = Math.min(west, latLon[1]);
            east = Math.max(east, latLon[1]);
        }
        if (east - west >= 360) {
            west = -180;
            east = 179.999999;
        }
        return MapObjects.visibleRegion(new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }

    public Point toScreenLocation(LatLng location) {
        double dx = mercatorX(location.longitude) * worldSize - centerX;
        dx -= worldSize * Math.floor(dx / worldSize + 0.5); // the copy of the world nearest the centre
        double dy = mercatorY(location.latitude) * worldSize - centerY;
        return new Point((int) Math.round(width / 2.0 + dx * cos + dy * sin),
                (int) Math.round(height / 2.0 - dx * sin + dy * cos));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    LatLng fromScreen(double x, double y) {
        double[] latLon = unproject(x, y);
        return new LatLng(latLon[0], latLon[1]);
    }

    /** Latitude and (unwrapped) longitude under a view pixel. */
    private double[] unproject(double x, double y) {
        double rx = x - width / 2.0;
        double ry = y - height / 2.0;
        double worldX = centerX + rx * cos - ry * sin;
        double worldY = centerY + rx * sin + ry * cos;
        return new double[] {latitude(worldY / worldSize), worldX / worldSize * 360.0 - 180.0};
    }

    /** The camera fitting {@code bounds} in a width x height view; see CameraUpdateFactory. */
    static CameraPosition fit(LatLngBounds bounds, int padding, float currentZoom,
                              int width, int height, float density) {
        double west = mercatorX(bounds.southwest.longitude);
        double east = mercatorX(bounds.northeast.longitude);
        if (east < west) east += 1; // crosses the antimeridian
        double north = mercatorY(bounds.northeast.latitude);
        double south = mercatorY(bounds.southwest.latitude);
        LatLng target = new LatLng(latitude((north + south) / 2), (west + east) / 2 * 360.0 - 180.0);

        float zoom = currentZoom;
        double availableWidth = width - 2.0 * padding;
        double availableHeight = height - 2.0 * padding;
        if (availableWidth > 0 && availableHeight > 0) {
            double base = worldSize(0, density);
            double scale = Math.min(availableWidth / ((east - west) * base), availableHeight / ((south - north) * base));
            zoom = (float) (Math.log(scale) / Math.log(2));
        }
        return CameraPosition.builder().target(target).zoom(zoom).bearing(0).build();
    }

    private static double worldSize(float zoom, float density) {
        return 256.0 * density * Math.pow(2, zoom);
    }

    /** 0 at 180° W to 1 at 180° E. */
    private static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** 0 at the north edge of the Mercator world to 1 at its south edge. */
    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitude(double mercatorY) {
        double y = Math.max(0, Math.min(1, mercatorY));
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
