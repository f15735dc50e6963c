package obdato.co.gpslibrary

import android.Manifest
import android.content.Context
import android.location.GnssStatus
import android.location.GpsSatellite
import android.location.GpsStatus
import android.location.Location
import android.location.LocationManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLocationManager
import java.util.concurrent.Executor

/**
 * Android still answers the GpsStatus calls of an app that targets API 30 or lower, as this one
 * does (targetSdkVersion 28): the listener hears each GnssStatus as GPS_EVENT_SATELLITE_STATUS and
 * getGpsStatus gives its satellites. Robolectric refuses them above API 30; this does what Android does.
 */
@Implements(LocationManager::class)
class GpsStatusLocationManager : ShadowLocationManager() {
    private var status: GnssStatus? = null
    private val callbacks = mutableMapOf<GpsStatus.Listener, GnssStatus.Callback>()

    @Implementation
    override fun addGpsStatusListener(listener: GpsStatus.Listener) = registerGnssStatusCallback(Executor { it.run() },
        callbacks.getOrPut(listener) {
            object : GnssStatus.Callback() {
                override fun onSatelliteStatusChanged(status: GnssStatus) {
                    this@GpsStatusLocationManager.status = status
                    listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS)
                }
            }
        })

    @Implementation
    override fun removeGpsStatusListener(listener: GpsStatus.Listener) {
        callbacks.remove(listener)?.let { unregisterGnssStatusCallback(it) }
    }

    @Implementation
    fun getGpsStatus(status: GpsStatus?): GpsStatus = GpsStatus.create(this.status, 0)
}

/** What a caller's listener got, as lines, and the satellites last reported. */
class Reports : GPSLib.GPSLibListener {
    val got = mutableListOf<String>()
    var satellites: Iterable<GpsSatellite>? = null
    override fun onPermission(granted: Boolean) { got += "permission $granted" }
    override fun onLocationChanged(location: Location) { got += "fix ${location.latitude}, ${location.longitude}" }
    override fun onLastKnown(location: Location) { got += "last known ${location.latitude}, ${location.longitude}" }
    override fun onSatellites(satellites: Iterable<GpsSatellite>?) {
        this.satellites = satellites
        got += "satellites ${satellites?.map { it.prn }}"
    }
}

fun locationManager(): LocationManager {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    return (app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        .also { shadowOf(it).setProviderEnabled(LocationManager.GPS_PROVIDER, true) }
}

fun gpsFix(latitude: Double, longitude: Double, time: Long) = Location(LocationManager.GPS_PROVIDER).apply {
    this.latitude = latitude
    this.longitude = longitude
    this.time = time
    accuracy = 4f
}

/** GPS satellites as (prn, azimuth, elevation), with snr 30 + prn, all used in the fix. */
fun gnssStatus(vararg sats: Triple<Int, Float, Float>): GnssStatus = GnssStatus.Builder().apply {
    for ((prn, azimuth, elevation) in sats)
        addSatellite(GnssStatus.CONSTELLATION_GPS, prn, 30f + prn, elevation, azimuth, true, true, true, false, 0f, false, 0f)
}.build()

fun satellites(vararg sats: Triple<Int, Float, Float>): Iterable<GpsSatellite> = GpsStatus.create(gnssStatus(*sats), 0).satellites
