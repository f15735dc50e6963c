/*
 * Handles the fine-location permission request and GPS tracking for a caller that supplies a
 * GPSLibListener. checkPermission either reports an existing grant at once or asks the activity
 * for it, and the answer comes back through onRequestPermissionsResult, which the hosting activity
 * has to forward here. startTracking keeps the context it is given, builds a new satellite-status
 * listener bound to that context's LocationManager, and requests GPS updates. stopTracking later
 * uses the stored context to remove both listeners. Satellite lists are cached in a field and
 * passed on only together with a last known location.
 */
package obdato.co.gpslibrary

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.GpsSatellite
import android.location.GpsStatus
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.Log

class GPSLib : ActivityCompat.OnRequestPermissionsResultCallback {
    interface GPSLibListener {
        fun onPermission(granted: Boolean)
        fun onLocationChanged(location: Location)
        fun onSatellites(satellites: Iterable<GpsSatellite>?)
        fun onLastKnown(location: Location)
    }

    val TAG = GPSLib::class.java.simpleName
    var listener: GPSLibListener? = null

    /**
     * When the permission is missing nothing is reported here; the listener hears only after the
     * user answers the request.
     */
    fun checkPermission(context: Context, activity: Activity) {
        if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    REQUEST_ACCES_FINE_LOCATION)
        } else {
            // Permission has already been granted
            listener?.onPermission(true)
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        // Results for other request codes are ignored, and only the first grant entry is read,
        // since one permission is requested. PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1,
        // so the >= test passes only a grant. An empty result, as when the request is cancelled,
        // counts as a refusal.
        if (requestCode == REQUEST_ACCES_FINE_LOCATION) {
            if (grantResults.isNotEmpty() && grantResults[0] >= PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "got permissions REQUEST_ACCES_FINE_LOCATION")
                listener?.onPermission(true);
            } else {
                listener?.onPermission(false)
            }
        }
    }

    /**
     * Does nothing if startTracking has not been called yet, because context is still null then.
     */
    fun stopTracking() {
        (context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?)?.also {
            it.removeUpdates(locationListener)
            it.removeGpsStatusListener(gpsStatusListener)
        }
    }

    @SuppressLint("MissingPermission")
    fun startTracking(context: Context?) {
        this.context = context
        val locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        // A listener from an earlier start is removed before it is replaced.
        gpsStatusListener?.let { locationManager?.removeGpsStatusListener(it) }
        gpsStatusListener = object : GpsStatus.Listener {
            override fun onGpsStatusChanged(event: Int) {
                when (event) {
                    GpsStatus.GPS_EVENT_FIRST_FIX -> Log.d(TAG, "GPS_EVENT_FIRST_FIX")
                    // Unlike GpsHelper, onSatellites is skipped whenever no last known GPS
                    // location exists yet, so early status events reach the caller as nothing at
                    // all.
                    GpsStatus.GPS_EVENT_SATELLITE_STATUS -> {
                        locationManager?.also {
                            val gpsStatus = it.getGpsStatus(null)
                            satellites = gpsStatus.satellites
                            val location = it.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                            if (location != null) {
                                listener?.onSatellites(satellites)
                                listener?.onLastKnown(location)
                            }
                        }
                    }
                    GpsStatus.GPS_EVENT_STARTED -> Log.d(TAG, "GPS_EVENT_STARTED")
                    GpsStatus.GPS_EVENT_STOPPED -> Log.d(TAG, "GPS_EVENT_STOPPED")
                }
            }
        }
        locationManager?.addGpsStatusListener(gpsStatusListener)
        // Updates arrive at most every 1000 ms and only after moving at least 1 metre; these
        // values are fixed here and cannot be changed by the caller.
        locationManager?.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1f, locationListener)
    }

    private var gpsStatusListener: GpsStatus.Listener? = null
    private var satellites: Iterable<GpsSatellite>? = null
    private var context: Context? = null
    val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location?) {
            if (location != null) {
                listener?.onLocationChanged(location)
            }
        }

        override fun onProviderEnabled(provider: String?) {
            Log.d(TAG, "onProviderEnabled")
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
            Log.d(TAG, "onStatusChanged " + provider + " " + status)
        }


        override fun onProviderDisabled(provider: String?) {
            Log.d(TAG, "onProviderDisabled")

        }

    }

}
