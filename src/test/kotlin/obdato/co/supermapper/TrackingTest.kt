/*
 * Tests that launch the map screen as a phone would, through launchMap, and follow GPS fixes from
 * the platform LocationManager through GPSService to the screen. They check the camera, the
 * overlay's drawing, the provider chosen in the drawer, the travel info sheet, and when tracking
 * stops. Each opened screen goes into screens, so tearDown can pause, stop and destroy it and then
 * close the database.
 */
package obdato.co.supermapper

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.support.design.widget.BottomSheetBehavior
import android.view.View
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import obdato.co.subtitledbtn.SubtitledButton
import obdato.co.supermapper.repos.SharedPrefsRepository
import obdato.co.supermapper.supporting.GpsProvider
import obdato.co.supermapper.ui.mapscene.MapActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** GPS fixes from the platform LocationManager, through GPSService, to the map screen. */
@RunWith(RobolectricTestRunner::class)
class TrackingTest {

    /**
     * Every map screen a test opens, so tearDown can close all of them.
     */
    private val screens = mutableListOf<ActivityController<MapActivity>>()

    private fun open(): MapActivity {
        mediaStore()
        // Units are saved before launch, so the screen reads them as it starts.
        SharedPrefsRepository.saveUnits(true)
        return launchMap().first.also { screens += it }.get()
    }

    @After
    fun tearDown() {
        // Each step has its own runCatching, so a screen a test already paused or destroyed does
        // not stop the others from closing.
        screens.forEach { runCatching { it.pause() }; runCatching { it.stop().destroy() } }
        closeDatabase()
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun legacyFixesMoveTheDotAndTheCameraAndSatellitesShowInTheirDialog() {
        val activity = open()
        val maps = activity.maps()
        val map = maps.map!!
        gpsFixAt(52.2, 20.9, accuracy = 4f, bearing = 30f)
        // The camera moves to the fix, and the fix in the repository is tagged as coming from the
        // platform provider.
        waitFor { map.cameraPosition.target.latitude == 52.2 }
        assertEquals("legacy", app().repository.locationsRepo.currentLocation!!.realtime)
        // The overlay's dot must sit at the map projection of the fix position.
        waitFor { maps.mapOverlay.gpsPoint == map.projection.toScreenLocation(LatLng(52.2, 20.9)) }
        assertEquals(30f, maps.mapOverlay.bearing)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.noGpsFix).visibility)

        // the accuracy disk is drawn at the range circle's scale, whatever the screen density
        maps.seekBar.slideTo(10)
        // The Canvas subclass draws nothing and only records half the width of each arc drawn. The
        // first arc is taken as the range circle and the second as the accuracy disk.
        val radii = mutableListOf<Float>()
        maps.mapOverlay.draw(object : Canvas(Bitmap.createBitmap(maps.mapOverlay.width, maps.mapOverlay.height, Bitmap.Config.ARGB_8888)) {
            override fun drawArc(left: Float, top: Float, right: Float, bottom: Float, start: Float, sweep: Float, useCenter: Boolean, paint: Paint) {
                radii += (right - left) / 2
            }
        })
        // The ratio of the two radii must equal 4 m accuracy over circleRadiusMeters.
        assertEquals(4f / maps.mapOverlay.circleRadiusMeters, radii[1] / radii[0], 1e-4f)

        // the grid and the scale follow the camera
        val halfDiameter = maps.mapOverlay.halfDiameterMeters
        // Two zoom steps scale the map by 4, so the half diameter in meters drops to about a
        // quarter. The range 1/4.5 to 1/3.5 leaves room for rounding.
        map.moveCamera(CameraUpdateFactory.zoomTo(map.cameraPosition.zoom + 2))
        waitFor { maps.mapOverlay.halfDiameterMeters in halfDiameter / 4.5f..halfDiameter / 3.5f }
        // The marker step follows the overlay at one twelfth of its half diameter.
        assertEquals(maps.mapOverlay.halfDiameterMeters / 12.0, maps.DELTA_MARKER, 0.01)

        activity.click(R.id.noGpsFix)
        val dialog = activity.dialogFragment("DialogSatellites")
        simulateSatellites(9, 6)
        // The satellites dialog counts 9 satellites, 6 of them used in the fix.
        assertEquals(listOf("Satellites: 9", "Used in fix: 6"), visibleTexts(dialog.view))
    }

    @Test
    fun theProviderChosenInTheDrawerAloneTagsFixesAndAllStaysChosenAtTheNextStart() {
        val activity = open()
        val tags = mutableListOf<String>()
        // Collects the provider tag of every fix the repository publishes.
        app().repository.locationDataSubject.subscribe { tags += it.realtime }
        activity.click(R.id.navigation_gpsProvider)
        latestDialog().pick(GpsProvider.all.displayString)
        assertEquals(GpsProvider.all, SharedPrefsRepository.gpsProvider)

        // All screens are closed and a new one opened, to check that the choice of all persists
        // across starts.
        screens.forEach { it.pause().stop().destroy() }
        screens.clear()
        val next = open()
        // With all chosen, one fix arrives both tagged legacy and tagged play. With either single
        // provider, only its own tag arrives.
        for ((provider, expected) in listOf(GpsProvider.all to setOf("legacy", "play"), GpsProvider.play to setOf("play"),
                GpsProvider.legacy to setOf("legacy"))) {
            if (provider != GpsProvider.all) {
                next.click(R.id.navigation_gpsProvider)
                latestDialog().pick(provider.displayString)
            }
            tags.clear()
            gpsFixAt(52.3, 20.9)
            assertEquals(provider.displayString, expected, tags.toSet())
        }
    }

    @Test
    fun theTravelInfoSheetShowsTheFixTheDestinationAndTheRecording() {
        val activity = open()
        val maps = activity.maps()
        gpsFixAt(52.2, 20.9)
        waitFor { maps.map!!.cameraPosition.target.latitude == 52.2 }
        // The destination is 0.015° east at latitude 52.2, about 1 km.
        maps.touch(LatLng(52.2, 20.915), hold = true) // a destination 1 km east
        activity.record()
        val sheet = activity.findViewById<View>(R.id.view_travel_info)
        BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
        // The wait ends when the sheet's puller is gone, which the test takes to mean the sheet is
        // expanded.
        waitFor { activity.findViewById<View>(R.id.travelingViewPuller).visibility == View.GONE }

        gpsFixAt(52.2, 20.9, accuracy = 4f, speed = 10f)
        waitFor { visibleTexts(sheet).containsAll(listOf("REMAINING", "TRAVELLED", "REC TIME")) }
        simulateSatellites(9, 6)
        val texts = visibleTexts(sheet)
        // A speed of 10 m/s reads 36.0 km/h, accuracy 4 m reads 4.0m, and 6/9 is satellites used
        // over seen.
        assertTrue(texts.toString(), texts.containsAll(listOf("SPEED", "36.0", "km/h", "0", "m", "100.0m", "4.0m", "6/9")))
        // The remaining distance shows as 1.0 followed by one digit, in km.
        assertTrue(texts.toString(), texts.any { it.matches(Regex("1\\.0\\d")) })
        gpsFixAt(52.201, 20.9, accuracy = 4f)
        gpsFixAt(52.202, 20.9, accuracy = 4f)
        // The two fixes step 0.001° north, about 111 m, and TRAVELLED shows 111.
        waitFor { visibleTexts(sheet).containsAll(listOf("TRAVELLED", "111")) }
    }

    @Test
    fun leavingTheScreenStopsTrackingUnlessRecording() {
        // The system ending the service, with no stopTracking, ends its GPS and its wake lock
        launchMap().also { screens += it.first }.second.destroy()
        // Destroying the service alone removes its location listener and releases its wake lock.
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty())
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)

        val (first, service) = launchMap().also { screens += it.first }
        // Pausing while not recording stops the service itself, and a later fix never reaches
        // currentLocation.
        first.pause()
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty())
        gpsFixAt(52.3, 20.9)
        assertEquals(null, app().repository.locationsRepo.currentLocation)

        val recording = open()
        // While recording, pausing the screen leaves tracking on, so the 52.4 fix reaches the
        // repository.
        recording.record()
        screens.last().pause()
        gpsFixAt(52.4, 20.9)
        waitFor { app().repository.locationsRepo.currentLocation?.latitude == 52.4 }

        // back on the screen, rebuilt, it still shows the recording: the Stop button and the route
        val rebuilt = screens.last().resume().recreate().get()
        assertEquals("Stop", rebuilt.findViewById<SubtitledButton>(R.id.recordBtn).text)
        // The rebuilt map draws the recorded route as one polyline holding the single fix.
        waitFor { rebuilt.maps().map!!.polylines.singleOrNull()?.points == listOf(LatLng(52.4, 20.9)) }
    }
}
