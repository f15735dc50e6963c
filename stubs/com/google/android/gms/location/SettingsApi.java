// Stand-in for Play services' SettingsApi: checks the platform LocationManager's providers.
// SUCCESS when the needed provider is on (GPS for a PRIORITY_HIGH_ACCURACY request, else GPS or
// network); RESOLUTION_REQUIRED, resolved by opening the system location settings, when it is off;
// SETTINGS_CHANGE_UNAVAILABLE when the device has no such provider.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.List;

/**
 * Unlike Play services, where SettingsApi is an interface, this is a final class.
 * checkLocationSettings works out the status as soon as it is called, from the platform providers
 * reached through the client's Context. The returned PendingResult then hands that fixed result to
 * its one callback on a later main-looper turn.
 */
public final class SettingsApi {
    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                       LocationSettingsRequest request) {
        final LocationSettingsResult result = new LocationSettingsResult(check(client.getContext(), request));
        return new PendingResult<LocationSettingsResult>() {
            private boolean consumed;

            @Override
            public void setResultCallback(final ResultCallback<? super LocationSettingsResult> callback) {
                if (consumed) throw new IllegalStateException("Result has already been consumed");
                consumed = true;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        };
    }

    private static Status check(Context context, LocationSettingsRequest request) {
        boolean needsGps = false;
        for (LocationRequest r : request.requests) {
            needsGps |= r.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = manager != null ? manager.getAllProviders() : Collections.<String>emptyList();
        boolean hasGps = providers.contains(LocationManager.GPS_PROVIDER);
        boolean hasNetwork = providers.contains(LocationManager.NETWORK_PROVIDER);
        if (needsGps ? !hasGps : !(hasGps || hasNetwork)) {
            return new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE);
        }
        boolean gpsOn = hasGps && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkOn = hasNetwork && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (needsGps ? gpsOn : gpsOn || networkOn) {
            return new Status(LocationSettingsStatusCodes.SUCCESS);
        }
        PendingIntent openSettings = PendingIntent.getActivity(context, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is switched off", openSettings);
    }
}
