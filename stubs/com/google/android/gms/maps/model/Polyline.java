// Stand-in for Google Maps' Polyline: a line through its points, drawn by the stand-in MapView.
// Only clickable lines answer taps. Call on the main thread only.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    /** The map holding this line; null once removed. */
    private MapObjects owner;
    private List<LatLng> points;
    private boolean clickable;
    private Object tag;
    final float width;
    final int color;
    final boolean roundCaps;

    Polyline(MapObjects owner, PolylineOptions options) {
        this.owner = owner;
        this.points = new ArrayList<>(options.points);
        this.clickable = options.clickable;
        this.width = options.width;
        this.color = options.color;
        this.roundCaps = options.startCap instanceof RoundCap || options.endCap instanceof RoundCap;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /** A copy of the vertices. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    /** Replaces every vertex. */
    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        if (owner != null) owner.changed();
    }

    /** Takes the line off its map; calling it again does nothing. */
    public void remove() {
        MapObjects from = owner;
        owner = null;
        if (from != null) from.removed(this);
    }

    List<LatLng> vertices() {
        return points;
    }
}
