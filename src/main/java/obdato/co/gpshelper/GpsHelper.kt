/*
 * Wraps the system LocationManager so that GPS-provider fixes and satellite status reach one
 * GPSLibraryListener. startTracking registers two internal listeners with the manager, and
 * stopTracking removes both. The minTime and minDistance setters run stop and then start, so the
 * manager picks up the new values. Fixes go straight to onLocationChanged, while each
 * satellite-status event is answered by reading the current satellite list and the cached last GPS
 * location and passing them on. The listener property may be null or swapped at any time, since
 * every callback reads it at the moment of delivery.
 */
package obdato.co.gpshelper

import android.annotation.SuppressLint
import android.content.Context
import android.location.GpsSatellite
import android.location.GpsStatus
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.util.Log

@SuppressLint("MissingPermission")
class GpsHelper(val context: Context) {
    private val TAG = GpsHelper::class.java.simpleName!!

    interface GPSLibraryListener {
        fun onLocationChanged(location: Location)
        fun onSatellites(satellites: Iterable<GpsSatellite>)
        fun onLastKnown(location: Location)
    }

    var listener: GPSLibraryListener? = null

    private val locationManager: LocationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location?) {
            if (location != null) {
                listener?.onLocationChanged(location)
            }
        }

        override fun onProviderEnabled(provider: String?) {
            Log.d(TAG, "LocationListener onProviderEnabled " + provider)
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        }


        override fun onProviderDisabled(provider: String?) {
            Log.d(TAG, "LocationListener onProviderDisabled " + provider)
        }

    }
    /**
     * Minimum interval in milliseconds between GPS updates. Assigning it removes and re-registers
     * both listeners, so tracking is running afterwards even if it was stopped before.
     */
    var minTime: Long = 1000
        set(value) {
            field = value
            stopTracking()
            startTracking()
        }

    var minDistance = 0f // Meter
        set(value) {
            field = value
            stopTracking()
            startTracking()
        }


    fun startTracking() {

        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, locationListener)
        locationManager.addGpsStatusListener(gpsStatusListener)
    }

    fun stopTracking() {
        locationManager.removeUpdates(locationListener)
        locationManager.removeGpsStatusListener(gpsStatusListener)
    }

    val gpsStatusListener: GpsStatus.Listener = object : GpsStatus.Listener {
        override fun onGpsStatusChanged(event: Int) {
            when (event) {
                // Only satellite-status events are handled. onSatellites is sent first, and
                // onLastKnown follows only when the manager holds a cached GPS location.
                GpsStatus.GPS_EVENT_SATELLITE_STATUS -> {
                    val gpsStatus = locationManager.getGpsStatus(null)
                    val satellites = gpsStatus.satellites
                    listener?.onSatellites(satellites)
                    val location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                    if (location != null) listener?.onLastKnown(location)
                }
            }
        }
    }
}
