// Stand-in for Play services' LocationResult: one fix from the platform GPS provider.
package com.google.android.gms.location;

import android.location.Location;

public final class LocationResult {
    private final Location location;

    LocationResult(Location location) {
        this.location = location;
    }

    /** The newest location; never null. */
    public Location getLastLocation() {
        return location;
    }
}
