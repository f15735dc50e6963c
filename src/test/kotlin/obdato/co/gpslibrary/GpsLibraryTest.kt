/*
 * Drives GPSLib through Robolectric's location manager shadow and checks, in order, what a
 * recording listener hears. It then draws satellites with GPSView and reads back where each label
 * was drawn.
 */
package obdato.co.gpslibrary

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GpsLibraryTest {

    @Test
    fun gpsLibReportsFixesAndSatellitesWhileItTracks() {
        val manager = shadowOf(locationManager())
        val reports = Reports()
        val lib = GPSLib().apply { listener = reports }
        lib.startTracking(RuntimeEnvironment.getApplication())
        // The expected list shows that this first status, sent before any fix, is not reported;
        // only the one sent after the fix is.
        manager.simulateGnssStatus(gnssStatus(Triple(7, 120f, 45f)))
        manager.simulateLocation(gpsFix(52.2297, 21.0122, 1_000))
        shadowOf(Looper.getMainLooper()).idle()
        manager.simulateGnssStatus(gnssStatus(Triple(7, 120f, 45f), Triple(12, 300f, 10f)))
        // After stopTracking the next simulated fix is heard neither as a fix nor as the last
        // known one, since the last known report keeps the first fix's coordinates.
        lib.stopTracking()
        manager.simulateLocation(gpsFix(52.2305, 21.0130, 3_000))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("fix 52.2297, 21.0122", "satellites [7, 12]", "last known 52.2297, 21.0122"), reports.got)
        // gnssStatus sets snr to 30 + prn, giving 37.0 for prn 7 and 42.0 for prn 12; the
        // builder's used, almanac and ephemeris flags are set for every satellite.
        assertEquals("snr: 37.0 prn: 7 used: true azimuth: 120.0 elevation: 45.0 almanac: true ephemeris: true\n" +
                "snr: 42.0 prn: 12 used: true azimuth: 300.0 elevation: 10.0 almanac: true ephemeris: true\n",
            GPSUtils.printSatellites(reports.satellites!!))
    }

    @Test
    fun gpsViewDrawsEachSatelliteAtItsAzimuth() {
        val view = GPSView(RuntimeEnvironment.getApplication(), null)
        // Layout gives the view its size before draw, and the centre and circle are measured from
        // that size.
        view.layout(0, 0, 720, 720)
        view.satellites = satellites(Triple(1, 0f, 0f), Triple(2, 90f, 0f), Triple(3, 180f, 90f))
        val canvas = Canvas(Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888))
        view.draw(canvas)

        // Each drawText call is recorded in order, one per satellite. Azimuth 0 lands right of
        // centre at (360 + 200, 360) = (560, 360), and azimuth 90 lands above it at (360, 360 -
        // 200) = (360, 160). With elevations spread from 0 to 90, those two at elevation 0 sit on
        // the circle.
        val drawn = (0 until shadowOf(canvas).textHistoryCount).map { shadowOf(canvas).getDrawnTextEvent(it) }
        assertEquals(listOf("1", "2", "3"), drawn.map { it.text })
        // On a 720 px square the centre is (360, 360) and the azimuth circle's radius 200.
        assertEquals(listOf(560f, 360f, 360f, 160f), drawn.take(2).flatMap { listOf(it.x, it.y) })

        // A lone satellite has no spread of elevations: it sits on the azimuth circle.
        view.satellites = satellites(Triple(4, 90f, 30f))
        val lone = Canvas(Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888))
        view.draw(lone)
        assertEquals(360f to 160f, shadowOf(lone).getDrawnTextEvent(0).let { it.x to it.y })
    }
}
