// Stand-in for Play services' FusedLocationProviderClient, backed by the platform LocationManager:
// the last location is the newest last-known fix of the gps, network and passive providers, and
// updates are the GPS provider's fixes. Tasks are the real play-services-tasks ones; listeners
// added without an executor run on the main thread.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderClient {
    /** Live requests by callback, process-wide: asking again with a callback replaces its request. */
    private static final Map<LocationCallback, Relay> requests = new HashMap<>();

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Succeeds with the newest last-known fix, or with null if there is none or no permission. */
    public Task<Location> getLastLocation() {
        Location newest = null;
        if (locationManager != null) {
            String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                    LocationManager.PASSIVE_PROVIDER};
            try {
                for (String provider : providers) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                        newest = location;
                    }
                }
            } catch (SecurityException e) {
                newest = null;
            }
        }
        return Tasks.forResult(newest);
    }

    /**
     * Sends GPS fixes (at most one per {@code request.getInterval()} ms) to
     * {@code callback.onLocationResult}, and GPS on/off to {@code onLocationAvailability}, on
     * {@code looper}, or on the calling thread's looper when it is null.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        if (locationManager == null) return Tasks.forException(new IllegalStateException("no LocationManager"));
        Looper target = looper != null ? looper : Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        Relay relay = new Relay(locationManager, callback);
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f, relay, target);
        } catch (SecurityException | IllegalArgumentException e) {
            return Tasks.forException(e);
        }
        synchronized (requests) {
            requests.put(callback, relay);
        }
        return Tasks.forResult(null);
    }

    /** Stops the updates going to {@code callback}; an unknown callback is ignored. */
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        Relay relay;
        synchronized (requests) {
            relay = requests.remove(callback);
        }
        if (relay != null) relay.manager.removeUpdates(relay);
        return Tasks.forResult(null);
    }

    /** Passes one callback's platform events on. */
    private static final class Relay implements LocationListener {
        final LocationManager manager;
        private final LocationCallback callback;

        Relay(LocationManager manager, LocationCallback callback) {
            this.manager = manager;
            this.callback = callback;
        }

        @Override
        public void onLocationChanged(Location location) {
            callback.onLocationResult(new LocationResult(location));
        }

        @Override
        public void onProviderEnabled(String provider) {
            callback.onLocationAvailability(new LocationAvailability(true));
        }

        @Override
        public void onProviderDisabled(String provider) {
            callback.onLocationAvailability(new LocationAvailability(false));
        }
    }
}
