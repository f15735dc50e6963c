// Stand-in for Google Maps' OnMapReadyCallback: told, on a later main-looper turn, that the map
// behind MapView.getMapAsync can be used.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
