/*
 * Robolectric tests that change each navigation-drawer setting of the map activity and check two
 * things: the value kept in SharedPrefsRepository, and its effect on screen. The settings are
 * units in the range overlay, travel sheet and destination title, the GPS request interval, the
 * accuracy limit behind the no-GPS banner, the minimum distance between recorded readings, app
 * style, map type, keep-screen-on, the drawer toggles, and deleting all places. Each test starts
 * with open(), which saves a units choice before launch so the activity reads it at start.
 * tearDown ends the activity that screen holds and closes the database. Overlay drawing is checked
 * by rendering the view into a throwaway bitmap through a Canvas subclass that records drawText or
 * drawLine calls, not by reading pixels.
 */
package obdato.co.supermapper

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.location.LocationManager
import android.view.View
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import obdato.co.supermapper.repos.KeepScreenOnState
import obdato.co.supermapper.repos.SharedPrefsRepository
import obdato.co.supermapper.supporting.AppStyle
import obdato.co.supermapper.supporting.Supporting
import obdato.co.supermapper.ui.mapscene.MapActivity
import org.junit.After
import org.junit.Assert.assertEquals
import obdato.co.supermapper.ui.mapscene.navigationdrawer.NavigationDrawer
import obdato.co.supermapper.ui.mapscene.navigationdrawer.NavigationDrawerViews
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/** The drawer's settings: each is stored and takes effect on the screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DrawerTest {

    /**
     * Set only by open(); the update-time test reassigns it when it relaunches, so tearDown ends
     * the latest activity.
     */
    private lateinit var screen: ActivityController<MapActivity>

    @After
    fun tearDown() {
        // runCatching covers a test that failed before open() ran, when reading the lateinit field
        // throws.
        runCatching { screen.pause().stop().destroy() }
        closeDatabase()
    }

    private fun open(kilometres: Boolean = true): MapActivity {
        mediaStore()
        // Units are saved before launch so the drawer and overlay start in the chosen system;
        // passing false starts in miles.
        SharedPrefsRepository.saveUnits(kilometres)
        screen = launchMap().first
        return screen.get()
    }

    /** The texts a view draws. */
    private fun drawnTexts(view: View): List<String> {
        val texts = mutableListOf<String>()
        // The bitmap takes the view's current size, so the view must already be laid out:
        // Bitmap.createBitmap throws on a zero width or height.
        view.draw(object : Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                // Only the string is kept, and super is not called, so nothing reaches the bitmap.
                texts += text
            }
        })
        return texts
    }

    /** The colours of the lines drawn across the whole view: the grid's. */
    private fun gridLineColours(view: View): Set<Int> {
        val colours = mutableSetOf<Int>()
        view.draw(object : Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)) {
            override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) {
                // Inside the Canvas subclass, width and height are the bitmap's, equal to the
                // view's, so only lines spanning it fully count. On a 480-pixel-wide view a line
                // from 0 to 480 is kept and one from 10 to 300 is not. The set keeps each colour
                // once.
                if (stopX - startX == width.toFloat() || stopY - startY == height.toFloat()) colours += paint.color
            }
        })
        return colours
    }

    /**
     * Progress is the seek bar's step index, not the value: the index of 10_000 in
     * Supporting.sleepTimes gives "10 sec", and 14 gives "Accuracy: 30m". Waiting for a non-zero
     * width means the bar is laid out before sliding, and the title is read after the slide so it
     * shows the value just chosen.
     */
    private fun seekBarDialog(activity: MapActivity, item: Int, progress: Int): String {
        activity.click(item)
        waitFor { (latestDialog()?.findViewById<SeekBar>(R.id.dialogSeekbarSeekbar)?.width ?: 0) > 0 }
        latestDialog()!!.findViewById<SeekBar>(R.id.dialogSeekbarSeekbar).slideTo(progress)
        return latestDialog()!!.findViewById<TextView>(R.id.dialogSeekbarTitle).text.toString()
    }

    @Test
    fun milesShowInTheSheetTheRangeCircleAndTheDestinationAndKilometresComeBack() {
        val activity = open()
        val maps = activity.maps()
        gpsFixAt(52.2, 20.9, speed = 10f)
        waitFor { maps.map!!.cameraPosition.target.latitude == 52.2 }
        // Step 25 of the range slider gives a 2,500 m circle labelled "2.50km"; the same radius
        // later reads "1.55mi", 2.5 divided by 1.609.
        maps.seekBar.slideTo(25)
        assertEquals(2_500f, maps.mapOverlay.circleRadiusMeters)
        assertTrue(drawnTexts(maps.mapOverlay).contains("2.50km"))
        // Holding on a point about 340 m east sets the destination and opens the travel sheet,
        // where 10 m/s shows as 36.0 km/h.
        maps.touch(LatLng(52.2, 20.905), hold = true)
        val sheet = activity.findViewById<View>(R.id.view_travel_info)
        waitFor { "36.0km/h" in visibleTexts(sheet) }

        activity.click(R.id.navigation_miles)
        assertFalse(SharedPrefsRepository.kilometers)
        assertTrue(drawnTexts(maps.mapOverlay).contains("1.55mi"))
        // A new reading refreshes the sheet in the new units: 10 m/s is 22.4 mph, and the
        // destination a few hundred metres away is titled in yards.
        gpsFixAt(52.2001, 20.9, speed = 10f)
        waitFor { "22.4mph" in visibleTexts(sheet) && maps.map!!.markers.single().title.endsWith("yd") }

        activity.click(R.id.navigation_kilometers)
        assertTrue(SharedPrefsRepository.kilometers)
        assertTrue(drawnTexts(maps.mapOverlay).contains("2.50km"))

        // Stored miles applied to the drawer while kilometres are checked
        activity.findViewById<NavigationDrawer>(R.id.navigationDrawer).updateView(NavigationDrawerViews(false, true, false, false, false))
        // The drawer is expected to write the state it is given back to the preferences, so false
        // in the first field stores miles although kilometres were checked.
        assertFalse(SharedPrefsRepository.kilometers)
    }

    @Test
    fun updateTimeIsStoredAndSetsTheReceiversIntervalNowAndAtTheNextStart() {
        val activity = open()
        // The index is looked up, so the test does not depend on where 10 s sits in the list.
        val title = seekBarDialog(activity, R.id.navigation_updateTime, Supporting.sleepTimes.indexOf(10_000))
        assertEquals("Update Time: 10 sec", title)
        assertEquals(10_000L, SharedPrefsRepository.sleepTime)
        // A single request at 10 s means the new interval replaced the running request rather than
        // adding a second one.
        assertEquals(listOf(10_000L), shadowOf(locationManager()).getLocationRequests(LocationManager.GPS_PROVIDER).map { it.intervalMillis })

        // Relaunching checks that the stored interval, not a default, is requested at start;
        // open() puts the new activity in screen.
        screen.pause().stop().destroy()
        open()
        assertEquals(listOf(10_000L), shadowOf(locationManager()).getLocationRequests(LocationManager.GPS_PROVIDER).map { it.intervalMillis })
    }

    @Test
    fun accuracyMovesTheThresholdOfAGoodFix() {
        val activity = open()
        val noFix = activity.findViewById<View>(R.id.noGpsFix)
        gpsFixAt(52.2, 20.9, accuracy = 20f)
        assertEquals(View.VISIBLE, noFix.visibility)       // the stored 10 m
        // A reading exactly at the limit counts as good: 10 m against the stored 10 m hides the
        // banner.
        gpsFixAt(52.2, 20.9, accuracy = 10f)
        assertEquals(View.GONE, noFix.visibility)

        assertEquals("Accuracy: 30m", seekBarDialog(activity, R.id.navigation_accuracy, 14))
        assertEquals(30, SharedPrefsRepository.accuracy)
        // With the limit at 30 m, a 20 m reading is good and 31 m, just past it, brings the banner
        // back.
        gpsFixAt(52.2, 20.9, accuracy = 20f)
        assertEquals(View.GONE, noFix.visibility)
        gpsFixAt(52.2, 20.9, accuracy = 31f)
        assertEquals(View.VISIBLE, noFix.visibility)
    }

    @Test
    fun minDistanceDecidesWhichRecordedFixesAreStoredAndHoldsAtTheNextStart() {
        val activity = open()
        // Step 9 gives 20 m.
        assertEquals("Min Distance: 20m", seekBarDialog(activity, R.id.navigation_min_distance, 9))
        gpsFixAt(52.2, 20.9)
        // Recording starts after a first reading at 52.2, which is where distances are first
        // measured from.
        activity.record()
        val id = app().repository.routesRepo.currentRoute!!.id
        // Only 52.2003 is expected to be kept, measured from the last kept point: 52.20015 lies 17
        // m from 52.2 and is dropped, 52.2003 lies 33 m away and is kept, and 52.20045 is again 17
        // m from it and dropped.
        listOf(52.20015, 52.2003, 52.20045).forEach { gpsFixAt(it, 20.9) } // 17 m steps
        waitFor { app().localRepo.getRouteLocations(id, 100f).await().isNotEmpty() }
        // The pause lets the dropped readings reach the database if they were going to, so the
        // exact list below is not checked too early.
        Thread.sleep(300)
        assertEquals(listOf(52.2003), app().localRepo.getRouteLocations(id, 100f).await().map { it.latitude })

        // Closing the database and calling the application's onCreate again restarts the app
        // in-process; the repository must then read back the stored 20 m.
        closeDatabase()
        app().onCreate()
        waitFor { app().repository.minDistance == 20 }
    }

    @Test
    fun appStyleMapTypeAndKeepScreenOnAreStoredAndApplied() {
        val activity = open()
        activity.click(R.id.navigation_appStyle)
        // The style is picked by its display string; opening the dialog again must show the stored
        // choice checked.
        latestDialog().pick(AppStyle.emojis.displayString)
        assertEquals(AppStyle.emojis, SharedPrefsRepository.appStyle)
        activity.click(R.id.navigation_appStyle)
        val group = latestDialog()!!.findViewById<RadioGroup>(R.id.radio_group)
        assertEquals("emojis", group.findViewById<RadioButton>(group.checkedRadioButtonId).text)

        activity.click(R.id.navigation_mapType)
        // The map-type choices are added to the group after the dialog opens, so the pick waits
        // for them.
        waitFor { latestDialog()!!.findViewById<RadioGroup>(R.id.radio_group).childCount > 0 }
        latestDialog().pick("Satellite")
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, activity.maps().map!!.mapType)
        assertEquals("Satellite", SharedPrefsRepository.getMapType())

        activity.click(R.id.navigation_keep_screen_on)
        waitFor { latestDialog()!!.findViewById<RadioGroup>(R.id.radio_group).childCount > 0 }
        // Both picks go to the same dialog, which stays open after "Always"; each must change the
        // window's keep-screen-on flag at once.
        latestDialog().pick("Always")
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        latestDialog().pick("Never")
        assertEquals(0, activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        assertEquals(KeepScreenOnState.never, SharedPrefsRepository.keepScreenOnRx.blockingGet())
    }

    @Test
    fun theDrawerShowsTheStoredTogglesAndEachToggleIsStoredAndApplied() {
        // Saved before launch, so the drawer has to show a stored grid setting rather than one set
        // by a click.
        SharedPrefsRepository.saveShowGrid(true)
        val activity = open(kilometres = false)
        val maps = activity.maps()
        waitFor { activity.findViewById<RadioButton>(R.id.navigation_miles).isChecked }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.navigation_showGeoGridCheck).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.navigation_allignBearingCheck).visibility)
        assertTrue(activity.findViewById<TextView>(R.id.navigation_infoText).text.startsWith("ver. 1.0.1 built "))
        activity.click(R.id.navigation_advanced)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.navigation_advancedSection).visibility)
        assertFalse(SharedPrefsRepository.kilometers)
        // With miles stored, the overlay's distance labels read in yards or miles.
        assertTrue(drawnTexts(maps.mapOverlay).any { it.endsWith("yd") || it.endsWith("mi") })
        maps.seekBar.slideTo(25) // a range circle in the app's blue, drawn after the grid
        // Every full-length line must be in the grid colour although the circle is drawn too; the
        // second draw would fail if drawing the circle left another colour for the grid on the
        // next pass.
        repeat(2) { assertEquals(setOf(0x780000FF), gridLineColours(maps.mapOverlay)) }
        // Back to 0 so that, once the grid is off below, the overlay draws no text at all.
        maps.seekBar.slideTo(0)

        activity.click(R.id.navigation_showGeoGrid)
        waitFor { !SharedPrefsRepository.getShowGrid() }
        waitFor { drawnTexts(maps.mapOverlay).isEmpty() }

        activity.click(R.id.navigation_showRangeSlider)
        assertFalse(SharedPrefsRepository.rangeSlider)
        // Turning the range slider off hides the seek bar at once.
        assertEquals(View.GONE, maps.seekBar.visibility)

        activity.click(R.id.navigation_allignBearing)
        waitFor { maps.viewModel.allignBearing }
        gpsFixAt(52.2, 20.9, bearing = 45f)
        // With align bearing on, the camera turns to the reading's 45° bearing.
        waitFor { maps.map!!.cameraPosition.bearing == 45f }

        // The place lies about 5.5 km north of the test readings; with auto markers on, moving the
        // camera over it must bring up its marker.
        val place = fix(52.25, 20.9, 1_000).apply { name = "Far bakery"; savedLocation = true }
        app().localRepo.insertLocation(place).await()
        activity.click(R.id.navigation_autoMarkers)
        waitFor { SharedPrefsRepository.getAutoMarkers() }
        maps.map!!.moveCamera(CameraUpdateFactory.newLatLng(LatLng(52.25, 20.9)))
        waitFor { maps.map!!.markers.any { it.title == "Far bakery" } }
    }

    @Test
    fun deleteAllPlacesEmptiesTheTable() {
        val activity = open()
        // Two saved places, so the delete has to clear more than one row.
        listOf("Home", "Work").forEach { name -> app().localRepo.insertLocation(fix(52.2, 20.9, 1_000).apply { this.name = name; savedLocation = true }).await() }
        activity.click(R.id.navigation_delete_all_places)
        latestDialog().click(R.id.dialogConfirmYes)
        waitFor { app().localRepo.getAllLocationsSingle().await().isEmpty() }
    }
}
