// Stand-in for Google Maps' Cap: how a polyline's end is drawn. No cap set means a flat (butt) end.
package com.google.android.gms.maps.model;

public class Cap {
    Cap() {
    }
}
