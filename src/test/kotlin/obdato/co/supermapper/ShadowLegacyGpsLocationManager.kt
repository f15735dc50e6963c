package obdato.co.supermapper

import android.location.GnssStatus
import android.location.GpsStatus
import android.location.LocationManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLocationManager
import org.robolectric.shadow.api.Shadow

/**
 * Robolectric's LocationManager refuses the GpsStatus API from SDK 31 on, whatever the app
 * targets; a phone still gives it to an app that targets 28, as this one does (GpsHelper). This
 * keeps GpsHelper's listener and answers getGpsStatus from the satellites a test simulates.
 */
@Implements(LocationManager::class)
class ShadowLegacyGpsLocationManager : ShadowLocationManager() {
    private val listeners = LinkedHashSet<GpsStatus.Listener>()
    private var status: GnssStatus = GnssStatus.Builder().build()

    @Implementation
    override fun addGpsStatusListener(listener: GpsStatus.Listener): Boolean = listeners.add(listener) || true

    @Implementation
    override fun removeGpsStatusListener(listener: GpsStatus.Listener) {
        listeners.remove(listener)
    }

    @Implementation
    fun getGpsStatus(status: GpsStatus?): GpsStatus = GpsStatus.create(this.status, 0)

    /** The receiver sees [total] satellites and uses the first [usedInFix] of them. */
    fun simulateSatellites(total: Int, usedInFix: Int) {
        status = GnssStatus.Builder().apply {
            (1..total).forEach { addSatellite(GnssStatus.CONSTELLATION_GPS, it, 30f, 45f, 90f, false, false, it <= usedInFix, false, 0f, false, 0f) }
        }.build()
        listeners.toList().forEach { it.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS) }
    }

    companion object {
        fun of(locationManager: LocationManager): ShadowLegacyGpsLocationManager = Shadow.extract(locationManager)
    }
}
