// Stand-in for Google Maps' GoogleMap: the camera, markers, polylines and listeners of one
// stand-in MapView. No tiles, network or API key: the map is a plain background (by map type and
// style) with the markers and polylines drawn on it. Call on the main thread only.
//
// Only the members the app calls are public. The app calls them inside `map.run { }` blocks, so
// any further public member could shadow one of the app's own names.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapObjects;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        /** Return true to consume the click; false opens the info window and centres the marker. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    /** Builds info windows. A null window gets the default frame around getInfoContents. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final MapView host;
    final MapObjects objects;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CameraPosition camera = CameraPosition.builder().target(new LatLng(0, 0)).zoom(MIN_ZOOM).build();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean cameraNotificationPosted;
    InfoWindowAdapter infoWindowAdapter;
    private OnCameraMoveListener cameraMoveListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnMarkerClickListener markerClickListener;
    private OnPolylineClickListener polylineClickListener;
    private OnMapLongClickListener mapLongClickListener;

    GoogleMap(MapView host, MapObjects objects) {
        this.host = host;
        this.objects = objects;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** A snapshot: it does not follow later camera changes. */
    public Projection getProjection() {
        return new Projection(camera, host.getWidth(), host.getHeight(), density());
    }

    /** Takes effect at once; onCameraMove and onCameraIdle follow on a later main-looper turn. */
    public void moveCamera(CameraUpdate update) {
        setCamera(update.apply(camera, host.getWidth(), host.getHeight(), density()));
        postCameraNotification();
    }

    public Marker addMarker(MarkerOptions options) {
        return objects.addMarker(options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return objects.addPolyline(options);
    }

    /** Only tints the background: normal maps take the first colour named in the style. */
    public boolean setMapStyle(MapStyleOptions style) {
        return objects.setStyle(style);
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        host.invalidate();
    }

    /** Delivers, on a later main-looper turn, an ARGB_8888 image of the map at the view's size. */
    public void snapshot(final SnapshotReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap image = Bitmap.createBitmap(Math.max(1, host.getWidth()), Math.max(1, host.getHeight()),
                        Bitmap.Config.ARGB_8888);
                draw(new Canvas(image));
                callback.onSnapshotReady(image);
            }
        });
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    // Used by MapView.

    void draw(Canvas canvas) {
        objects.draw(canvas, getProjection(), mapType);
    }

    /** One move + idle on a later turn, however many changes come before it. */
    void postCameraNotification() {
        if (cameraNotificationPosted) return;
        cameraNotificationPosted = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cameraNotificationPosted = false;
                fireCameraMove();
                fireCameraIdle();
            }
        });
    }

    /** Drag: the map follows the finger by (dx, dy) px. */
    void panBy(float dx, float dy) {
        Projection projection = getProjection();
        LatLng target = projection.fromScreen(projection.width / 2.0 + dx, projection.height / 2.0 + dy);
        setCamera(CameraPosition.builder().target(target).zoom(camera.zoom).bearing(camera.bearing).build());
        fireCameraMove();
    }

    /** Pinch: zoom about the view centre. */
    void zoomBy(float levels) {
        setCamera(CameraPosition.builder().target(camera.target).zoom(camera.zoom + levels).bearing(camera.bearing).build());
        fireCameraMove();
    }

    void fireCameraMove() {
        if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
    }

    void fireCameraIdle() {
        if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
    }

    /** Topmost marker first, then a clickable polyline; a tap on the bare map closes the info window. */
    void tap(float x, float y) {
        Projection projection = getProjection();
        Marker marker = objects.markerAt(projection, x, y);
        if (marker != null) {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                marker.showInfoWindow();
                moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            }
            return;
        }
        Polyline polyline = objects.polylineAt(projection, x, y);
        if (polyline != null) {
            if (polylineClickListener != null) polylineClickListener.onPolylineClick(polyline);
            return;
        }
        objects.closeInfoWindow();
    }

    void longPress(float x, float y) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(getProjection().fromScreen(x, y));
        }
    }

    private void setCamera(CameraPosition next) {
        float zoom = Float.isNaN(next.zoom) ? camera.zoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        float bearing = ((next.bearing % 360f) + 360f) % 360f;
        double latitude = Math.max(-Projection.MAX_LATITUDE, Math.min(Projection.MAX_LATITUDE, next.target.latitude));
        camera = CameraPosition.builder()
                .target(new LatLng(latitude, next.target.longitude))
                .zoom(zoom)
                .bearing(Float.isNaN(bearing) ? 0f : bearing)
                .build();
        host.redraw();
    }

    private float density() {
        return host.getResources().getDisplayMetrics().density;
    }
}
