// Stand-in for Google Maps' Marker: a point drawn by the stand-in MapView, as its icon bitmap or,
// without one, as a small dot. Markers compare by identity. Call on the main thread only.
package com.google.android.gms.maps.model;

public final class Marker {
    /** The map holding this marker; null once removed. */
    private MapObjects owner;
    private LatLng position;
    private String title;
    private final String snippet;
    private Object tag;
    private boolean visible = true;
    final float anchorU;
    final float anchorV;
    BitmapDescriptor icon;

    Marker(MapObjects owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) throw new IllegalArgumentException("position must not be null");
        this.position = position;
        changed();
    }

    public String getTitle() {
        return title;
    }

    /** An open info window keeps showing the old title until it is shown again. */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isVisible() {
        return visible;
    }

    /** A hidden marker is left out of drawing, tap tests and snapshots. */
    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    /** Opens this marker's info window, closing any other; does nothing once removed. */
    public void showInfoWindow() {
        if (owner != null) owner.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        if (owner != null) owner.hideInfoWindow(this);
    }

    /** Takes the marker off its map; calling it again does nothing. */
    public void remove() {
        MapObjects from = owner;
        owner = null;
        if (from != null) from.removed(this);
    }

    boolean isOn(MapObjects objects) {
        return owner == objects;
    }

    private void changed() {
        if (owner != null) owner.changed();
    }
}
