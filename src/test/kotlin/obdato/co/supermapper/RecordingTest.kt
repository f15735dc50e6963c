/*
 * Drives a full recording on MapActivity under Robolectric with native graphics. GPS fixes are fed
 * through gpsFixAt, the record dialog is answered through record(), and the map's polylines and
 * markers are checked next to the route rows stored in the repository. After Stop, the test
 * simulates the routes screen returning the route, then taps its line. A Start and Stop with no
 * points must end with the route deleted.
 */
package obdato.co.supermapper

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import com.google.android.gms.maps.model.LatLng
import obdato.co.subtitledbtn.SubtitledButton
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.repos.SharedPrefsRepository
import obdato.co.supermapper.ui.mapscene.MapActivity
import obdato.co.supermapper.ui.routesscene.RoutesActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The record button: Start, the fixes of the route, Stop; then the route back from the routes screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RecordingTest {

    /**
     * lateinit, so tearDown's runCatching also absorbs the error raised when a test fails before
     * the screen is launched.
     */
    private lateinit var screen: ActivityController<MapActivity>

    /**
     * Registers a MediaStore holding no photos, so any image query made while recording returns no
     * rows.
     */
    @Before
    fun setUp() = mediaStore()

    @After
    fun tearDown() {
        runCatching { screen.pause().stop().destroy() }
        closeDatabase()
    }

    /**
     * Sorted by time, so latitudes compare in fix order.
     */
    private fun rows(routeId: Long) = app().localRepo.getRouteLocations(routeId, 100f).await().sortedBy { it.time }

    @Test
    fun startStoresFarFixesAndGrowsTheLineStopSavesTheRouteOrDropsAnEmptyOne() {
        SharedPrefsRepository.saveUnits(true)
        screen = launchMap().first
        val activity = screen.get()
        val map = activity.maps().map!!
        val recordBtn = activity.findViewById<SubtitledButton>(R.id.recordBtn)
        // Rounded down to a whole minute: for example, 12:34:56.789 becomes 12:34:00.000, so fixes
        // at t + 1 s to t + 3 s stay within that minute.
        val t = System.currentTimeMillis() / 60_000 * 60_000 // fix times within one minute: one line
        gpsFixAt(52.2, 20.9, accuracy = 4f, time = t)
        waitFor { map.cameraPosition.target.latitude == 52.2 }

        // Grid item 2 must be stored as Bike. getRoute fails until the route is written, and
        // runCatching turns that failure into null while waiting.
        activity.record("Evening ride", transport = 2)
        val id = app().repository.routesRepo.currentRoute!!.id
        assertEquals("Stop", recordBtn.text)
        waitFor { runCatching { app().routesRepo.getRoute(id).await() }.getOrNull()?.transportType == "Bike" }
        assertEquals("Evening ride", app().routesRepo.getRoute(id).await().routeName)

        gpsFixAt(52.2005, 20.9, accuracy = 4f, speed = 5f, time = t + 1_000)    // 56 m on: stored
        waitFor { map.polylines.isNotEmpty() }
        // Added to the 550 ms inside gpsFixAt, so each fix clears the throttling.
        Thread.sleep(600)
        gpsFixAt(52.20051, 20.9, accuracy = 4f, time = t + 2_000)             // 1 m on: idling, not stored
        Thread.sleep(600)
        gpsFixAt(52.2015, 20.9, accuracy = 4f, speed = 5f, time = t + 3_000)    // 111 m on: stored
        waitFor { map.polylines.single().points.size == 2 && rows(id).size == 2 }
        assertEquals(listOf(52.2005, 52.2015), rows(id).map { it.latitude })
        assertEquals(listOf(LatLng(52.2005, 20.9), LatLng(52.2015, 20.9)), map.polylines.single().points)

        // Stopping renames the route and switches it to Car. Its length of about 111.3 m is the
        // distance between the two stored points, which are 0.001 degrees of latitude apart.
        activity.record("Evening ride home", transport = 3)
        waitFor { activity.fragmentManager.findFragmentByTag("RouteDetail") != null }
        assertEquals("Record", recordBtn.text)
        val route = app().routesRepo.getRoute(id).await()
        assertEquals("Evening ride home", route.routeName)
        assertEquals("Car", route.transportType)
        assertEquals(111.3, route.length, 0.5)
        assertTrue(route.averageSpeed!! > 0 && route.movingTime!! > 0)
        val snapshot = File(app().filesDir, "supermapper/${id}_route.jpg")
        // The saved snapshot must be 500 px wide.
        assertEquals(500, BitmapFactory.decodeFile(snapshot.path).width)

        // Saved routes answers with this route: its line is drawn and answers a tap
        activity.click(R.id.navigation_savedRoutes)
        // The routes screen is not run; its result is delivered by hand with the routeId and route
        // extras.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RoutesActivity::class.java.name, request.intent.component!!.className)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("routeId", id).putExtra("route", route))
        waitFor { map.polylines.singleOrNull()?.tag is LocationData }
        assertTrue(File(app().filesDir, "$id.txt").readText().contains("52.2015"))
        // The tap falls between the two stored points, and the marker it adds must carry the
        // point's speed and altitude.
        activity.maps().touch(LatLng(52.201, 20.9))
        val info = map.markers.last()
        assertEquals("Speed: 18.0km/h\nAltitude: 100.0m", info.snippet)
        assertTrue(visibleTexts(activity.maps().mapView).contains(info.title))

        // Stop with no points deletes the route and says so
        waitFor { app().repository.routesRepo.currentRoute == null }
        // With no arguments, the first call starts a route and the second stops it with no points,
        // so a confirm dialog appears and the route is deleted.
        activity.record()
        val empty = app().repository.routesRepo.currentRoute!!.id
        activity.record()
        val confirm = activity.dialogFragment("DialogConfirm")
        assertTrue(visibleTexts(confirm.view).contains("No locations to show"))
        waitFor { runCatching { app().routesRepo.getRoute(empty).await() }.isFailure }
    }
}
