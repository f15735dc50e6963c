package obdato.co.gpslibrary

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's gpslibrary example: a caller tracks with GPSLib while the platform LocationManager
 * gives a fix and a satellite status, lists the satellites with GPSUtils and draws them in a
 * GPSView; this prints what each gave. Left out of the test run (see the pom's Surefire excludes).
 */
@RunWith(RobolectricTestRunner::class)
class StartGpsLibrary {
    @Test
    fun start() {
        val manager = shadowOf(locationManager())
        val reports = Reports()
        val lib = GPSLib().apply { listener = reports }
        lib.startTracking(RuntimeEnvironment.getApplication())
        manager.simulateLocation(gpsFix(52.2297, 21.0122, System.currentTimeMillis()))
        shadowOf(Looper.getMainLooper()).idle()
        manager.simulateGnssStatus(gnssStatus(Triple(7, 45f, 60f), Triple(12, 160f, 25f), Triple(30, 290f, 5f)))
        lib.stopTracking()
        reports.got.forEach { println("GPSLib listener: $it") }
        print("GPSUtils.printSatellites:\n" + GPSUtils.printSatellites(reports.satellites!!))

        val view = GPSView(RuntimeEnvironment.getApplication(), null)
        view.layout(0, 0, 1080, 1080)
        view.satellites = reports.satellites
        val canvas = Canvas(Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888))
        view.draw(canvas)
        for (i in 0 until shadowOf(canvas).textHistoryCount)
            with(shadowOf(canvas).getDrawnTextEvent(i)) { println("GPSView drew satellite $text at (%.0f, %.0f)".format(x, y)) }
    }
}
