// Part of the Google Maps stand-in, with no counterpart in the real API: the markers and polylines
// of one map, kept in memory, drawn on a plain background and hit-tested for the stand-in MapView.
// It is public only because GoogleMap and MapView live in another package; apps don't use it.
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MapObjects {

    /** What the view showing these objects is told. Calls come on the main thread. */
    public interface Host {
        /** Something drawn changed: redraw. */
        void onObjectsChanged();

        /** {@code marker}'s info window is to be (re)built and shown; null closes the window. */
        void onInfoWindowChanged(Marker marker);
    }

    private static final int NORMAL_BACKGROUND = 0xfff2efe9;
    private static final int SATELLITE_BACKGROUND = 0xff3b4a36;
    private static final Pattern COLOR = Pattern.compile("#[0-9a-fA-F]{6}\\b");

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final Resources resources;
    private final float density;
    private final Host host;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Marker infoWindowMarker;
    /** The first colour of the current style, used as the normal-map background; 0 for none. */
    private int styleBackground;

    public MapObjects(Resources resources, Host host) {
        this.resources = resources;
        this.density = resources.getDisplayMetrics().density;
        this.host = host;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** The visible region of a projection (VisibleRegion has no public constructor). */
    public static VisibleRegion visibleRegion(LatLngBounds bounds) {
        return new VisibleRegion(bounds);
    }

    public Marker addMarker(MarkerOptions options) {
        if (options.position == null) throw new IllegalArgumentException("MarkerOptions has no position");
        Marker marker = new Marker(this, options);
        markers.add(marker);
        changed();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        changed();
        return polyline;
    }

    /** Returns false, keeping the old style, when the JSON does not parse. */
    public boolean setStyle(MapStyleOptions style) {
        int background = 0;
        if (style != null) {
            try {
                new JSONArray(style.json);
            } catch (JSONException e) {
                return false;
            }
            Matcher m = COLOR.matcher(style.json);
            if (m.find()) background = Color.parseColor(m.group());
        }
        styleBackground = background;
        changed();
        return true;
    }

    /** Closes whichever info window is open (a tap on the bare map). */
    public void closeInfoWindow() {
        if (infoWindowMarker != null) {
            infoWindowMarker = null;
            host.onInfoWindowChanged(null);
        }
    }

    /** Background, then polylines, then visible markers, in the order they were added. */
    public void draw(Canvas canvas, Projection projection, int mapType) {
        boolean satellite = mapType == GoogleMap.MAP_TYPE_SATELLITE || mapType == GoogleMap.MAP_TYPE_HYBRID;
        canvas.drawColor(satellite ? SATELLITE_BACKGROUND
                : styleBackground != 0 ? styleBackground : NORMAL_BACKGROUND);
        for (Polyline line : polylines) {
            drawLine(canvas, projection, line);
        }
        for (Marker marker : markers) {
            if (!marker.isVisible()) continue;
            Rect bounds = bounds(marker, projection);
            Bitmap image = image(marker);
            if (image != null) {
                canvas.drawBitmap(image, null, bounds, imagePaint);
            } else {
                drawDot(canvas, bounds);
            }
        }
    }

    /** The topmost visible marker whose image (plus a few dp) contains the point, or null. */
    public Marker markerAt(Projection projection, float x, float y) {
        int slop = Math.round(4 * density);
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (!marker.isVisible()) continue;
            Rect bounds = bounds(marker, projection);
            bounds.inset(-slop, -slop);
            if (bounds.contains(Math.round(x), Math.round(y))) return marker;
        }
        return null;
    }

    /** The topmost clickable polyline passing within a few dp of the point, or null. */
    public Polyline polylineAt(Projection projection, float x, float y) {
        for (int i = polylines.size() - 1; i >= 0; i--) {
            Polyline line = polylines.get(i);
            if (!line.isClickable()) continue;
            double tolerance = line.width / 2 + 6 * density;
            Point previous = null;
            for (LatLng vertex : line.vertices()) {
                Point p = projection.toScreenLocation(vertex);
                Point from = previous != null ? previous : p;
                if (distanceToSegment(x, y, from, p) <= tolerance) return line;
                previous = p;
            }
        }
        return null;
    }

    /** Where {@code marker}'s image is drawn, or null if it is hidden or not on this map. */
    public Rect markerBounds(Marker marker, Projection projection) {
        if (marker == null || !marker.isOn(this) || !marker.isVisible()) return null;
        return bounds(marker, projection);
    }

    // Called by Marker and Polyline.

    void changed() {
        host.onObjectsChanged();
    }

    void showInfoWindow(Marker marker) {
        infoWindowMarker = marker;
        host.onInfoWindowChanged(marker);
    }

    void hideInfoWindow(Marker marker) {
        if (infoWindowMarker == marker) closeInfoWindow();
    }

    void removed(Marker marker) {
        markers.remove(marker);
        hideInfoWindow(marker);
        changed();
    }

    void removed(Polyline polyline) {
        polylines.remove(polyline);
        changed();
    }

    private void drawLine(Canvas canvas, Projection projection, Polyline line) {
        List<LatLng> vertices = line.vertices();
        if (vertices.size() < 2) return;
        Path path = new Path();
        for (int i = 0; i < vertices.size(); i++) {
            Point p = projection.toScreenLocation(vertices.get(i));
            if (i == 0) path.moveTo(p.x, p.y); else path.lineTo(p.x, p.y);
        }
        linePaint.setColor(line.color);
        linePaint.setStrokeWidth(line.width);
        linePaint.setStrokeCap(line.roundCaps ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        canvas.drawPath(path, linePaint);
    }

    private void drawDot(Canvas canvas, Rect bounds) {
        float radius = bounds.width() / 2f;
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(0xffe53935);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, dotPaint);
        dotPaint.setStyle(Paint.Style.STROKE);
        dotPaint.setStrokeWidth(1.5f * density);
        dotPaint.setColor(Color.WHITE);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, dotPaint);
    }

    private Rect bounds(Marker marker, Projection projection) {
        Point p = projection.toScreenLocation(marker.getPosition());
        Bitmap image = image(marker);
        int dot = Math.round(12 * density);
        int width = image != null ? image.getWidth() : dot;
        int height = image != null ? image.getHeight() : dot;
        int left = Math.round(p.x - marker.anchorU * width);
        int top = Math.round(p.y - marker.anchorV * height);
        return new Rect(left, top, left + width, top + height);
    }

    /** The marker's image, or null for the default dot. */
    private Bitmap image(Marker marker) {
        BitmapDescriptor icon = marker.icon;
        if (icon == null) return null;
        Bitmap image = icon.bitmap;
        if (image == null && icon.resourceId != 0) {
            if (icon.decoded == null) icon.decoded = decode(icon.resourceId);
            image = icon.decoded;
        }
        return image != null && !image.isRecycled() ? image : null;
    }

    private Bitmap decode(int resourceId) {
        try {
            Drawable drawable = resources.getDrawable(resourceId, null);
            int width = Math.max(1, drawable.getIntrinsicWidth());
            int height = Math.max(1, drawable.getIntrinsicHeight());
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static double distanceToSegment(float x, float y, Point a, Point b) {
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0 : ((x - a.x) * dx + (y - a.y) * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        return Math.hypot(x - (a.x + t * dx), y - (a.y + t * dy));
    }
}
