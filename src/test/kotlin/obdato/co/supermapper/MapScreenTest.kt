/*
 * Robolectric tests of the places the map activity shows, of taps on their markers, and of the
 * back button. The places are a location saved through its dialog, a camera photo, a place sent
 * back by the places screen, and the long-press destination. There is also a route returned by the
 * Stats screen with its line, idle stop, saved place and photo. open() stores kilometres and
 * launches the activity; tearDown ends it and closes the database. place() inserts a saved
 * location, and showRouteFromStats() seeds a whole route and plays the Stats screen's answer, so
 * each test starts from rows it wrote itself; markers are found through their LocationData tags.
 */
package obdato.co.supermapper

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Single
import obdato.co.emojischooser.EmojiCategory
import obdato.co.emojischooser.Emojis
import obdato.co.spreadview.SpreadView
import obdato.co.spreadview.SpreadViewMath
import obdato.co.subtitledbtn.SubtitledButton
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.dataentities.Route
import obdato.co.supermapper.repos.SharedPrefsRepository
import obdato.co.supermapper.supporting.MarkerContainer
import obdato.co.supermapper.ui.dialogs.DialogMarker
import obdato.co.supermapper.ui.mapscene.MapActivity
import obdato.co.supermapper.ui.placesscene.LocationDetailFragment
import obdato.co.supermapper.ui.placesscene.LocationsActivity
import obdato.co.supermapper.ui.statsscene.StatsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** Places on the map: saved, photographed, from the other screens, the destination; taps on them; back. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MapScreenTest {

    private lateinit var screen: ActivityController<MapActivity>

    @After
    fun tearDown() {
        // runCatching covers a test that failed before open() set the lateinit screen.
        runCatching { screen.pause().stop().destroy() }
        closeDatabase()
    }

    private fun open(): MapActivity {
        mediaStore()
        SharedPrefsRepository.saveUnits(true)
        screen = launchMap().first
        return screen.get()
    }

    /**
     * Every place sits at longitude 20.9 with altitude 120, which later appears as "Altitude:
     * 120.0m" in a snippet. build runs last, so callers can override savedLocation for route
     * points. The id returned by the insert is put on the object so it can be sent back as
     * LOCATION_ID.
     */
    private fun place(name: String, latitude: Double, time: Long = System.currentTimeMillis(), build: LocationData.() -> Unit = {}) =
            fix(latitude, 20.9, time).apply { this.name = name; savedLocation = true; altitude = 120.0; build() }
                    .also { it.id = app().localRepo.insertLocation(it).await() }

    /**
     * single fails when no marker or several markers carry that name, so a duplicate marker fails
     * the test.
     */
    private fun MapActivity.markerNamed(name: String) = maps().map!!.markers.single { (it.tag as? LocationData)?.name == name }

    /**
     * Lists the DialogMarker fragments currently held, to check that repeated taps leave only one.
     */
    private fun MapActivity.dialogMarkers() = fragmentManager.fragments.filterIsInstance<DialogMarker>()

    @Test
    fun savingTheLocationStoresItsNameAndEmojiAndPutsAMarker() {
        val activity = open()
        gpsFixAt(52.2, 20.9)
        // The saved place is expected at this reading's position, so the repository must hold it
        // before the button is clicked.
        waitFor { app().repository.locationsRepo.currentLocation != null }
        activity.click(R.id.saveLocationBtn)
        val dialog = activity.dialogFragment("DialogSaveLocation").view
        dialog.findViewById<EditText>(R.id.dialogAddLocationName).setText("Bakery")
        val emojis = dialog.findViewById<RecyclerView>(R.id.emojisGrid)
        waitFor { emojis.childCount > 0 }
        // The grid fills after the dialog opens; its first emoji is expected to be smile, the
        // first emotion emoji, stored with the "__" prefix.
        emojis.getChildAt(0).performClick()
        dialog.findViewById<View>(R.id.dialogAddLocationAdd).performClick()

        waitFor { app().localRepo.getUserSavedLocations(0, Long.MAX_VALUE).await().isNotEmpty() }
        val saved = app().localRepo.getUserSavedLocations(0, Long.MAX_VALUE).await().single()
        assertEquals("Bakery" to "__$smile", saved.name to saved.emojiCode)
        waitFor { activity.maps().viewModel.markers.singleOrNull()?.bitmap != null }
        assertEquals(LatLng(52.2, 20.9), activity.markerNamed("Bakery").position)
    }

    @Test
    fun aPhotoFromTheCameraBecomesAPhotoPlaceAndAMarker() {
        // as on a phone, the public Pictures folder lies on the external storage
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).parentFile!!.toPath())
        val activity = open()
        gpsFixAt(52.2, 20.9)
        waitFor { app().repository.locationsRepo.currentLocation != null }
        activity.click(R.id.cameraBtn)
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE to 45678, camera.intent.action to camera.requestCode)
        val output = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        val file = app().photoRepo.photoFile!!
        // A 64×48 JPEG is written to the EXTRA_OUTPUT Uri, as the camera app would, before the
        // result comes back, so the activity finds a real file at photoRepo.photoFile.
        app().contentResolver.openOutputStream(output)!!.use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null)

        waitFor { activity.maps().map!!.markers.isNotEmpty() }
        val photo = activity.maps().map!!.markers.single().tag as LocationData
        // The photo becomes a place marked realtime "photo" whose photoUrl is the captured file.
        assertEquals("photo" to file.absolutePath, photo.realtime to photo.photoUrl)
        assertEquals(listOf(file.absolutePath), app().localRepo.getAllLocationsSingle().await().map { it.photoUrl })
        // photoFile is cleared once used, so the next capture starts without a file.
        assertEquals(null, app().photoRepo.photoFile)
    }

    @Test
    fun aPlaceFromThePlacesScreenIsShownRemovedByALongPressAndShownAgain() {
        val activity = open()
        val bakery = place("Bakery", 52.21)
        // The same answer intent is reused below to show the place again after it is removed.
        val answer = Intent().putExtra("LOCATION_ID", bakery.id).putExtra("LOCATION", bakery)
        activity.click(R.id.navigation_savedPlaces)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LocationsActivity::class.java.name, request.intent.component!!.className)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer)
        waitFor { activity.maps().map!!.markers.isNotEmpty() }
        assertEquals(LatLng(52.21, 20.9), activity.markerNamed("Bakery").position)
        // Showing a chosen place turns auto-centre off, so the reset button reads "Center".
        assertEquals("Center", activity.findViewById<SubtitledButton>(R.id.resetBtn).text)
        assertFalse(SharedPrefsRepository.getAutoCenter())

        // Holding on the shown place opens a remove dialog rather than setting a destination; its
        // yes takes the marker off at once.
        activity.maps().touch(LatLng(52.21, 20.9), hold = true)
        latestDialog().click(R.id.dialog_remove_yes)
        assertTrue(activity.maps().map!!.markers.isEmpty())

        // Receiving the same result again shows the place again after its removal from the map.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer)
        waitFor { activity.maps().map!!.markers.isNotEmpty() }

        // A place whose photo file is gone is shown all the same
        val shed = place("Shed", 52.22) { photoUrl = File(app().filesDir, "gone.jpg").path }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("LOCATION_ID", shed.id).putExtra("LOCATION", shed))
        waitFor { activity.maps().map!!.markers.any { (it.tag as? LocationData)?.name == "Shed" } }
    }

    @Test
    fun aLongPressSetsMovesAndRemovesTheDestination() {
        val activity = open()
        val maps = activity.maps()
        val map = maps.map!!
        gpsFixAt(52.2, 20.9)
        waitFor { map.cameraPosition.target.latitude == 52.2 }
        maps.touch(LatLng(52.2, 20.91), hold = true)
        val destination = map.markers.single()
        assertEquals("Destination", destination.title)
        gpsFixAt(52.2002, 20.9)
        // The destination is 0.01° of longitude east, about 680 m at this latitude, so after the
        // reading moves 22 m north its title reads 6xx m.
        waitFor { destination.title.matches(Regex("6\\d\\dm")) }

        maps.touch(LatLng(52.2, 20.89), hold = true)
        // Holding elsewhere while a destination exists asks to move it; yes moves the same marker
        // object to 20.89, still about 680 m away.
        latestDialog().click(R.id.dialog_manage_yes)
        assertEquals(52.2, app().repository.locationsRepo.destinationLocation!!.latitude, 0.0005)
        assertTrue(destination.title, destination.title.matches(Regex("6\\d\\dm")))
        assertEquals(20.89, destination.position.longitude, 0.0005)

        maps.touch(LatLng(52.2, 20.89), hold = true)
        // Holding on the destination itself now offers removal, which clears both the marker and
        // the repository's destination.
        latestDialog().click(R.id.dialog_remove_yes)
        assertTrue(map.markers.isEmpty())
        assertEquals(null, app().repository.locationsRepo.destinationLocation)
    }

    /**
     * A route as recording stores it (three fixes, an hour's stop, a place saved on the way with an
     * emoji, a fix from the other provider) and a photo the phone took meanwhile; the Stats screen
     * answers with it.
     */
    private fun showRouteFromStats(activity: MapActivity): Long {
        // The current time is floored to a whole minute and then moved ten minutes back: at
        // 12:34:56.789 it gives 12:24:00. That value is the route's id, every point's routeId and
        // the name of the route's text files.
        val start = System.currentTimeMillis() / 60_000 * 60_000 - 600_000
        val route = Route(start, start, 0, "Lunch walk").apply { timestampEnd = start + 600_000 }
        Single.fromCallable { app().db.routesDao().insertRoute(route) }.await()
        // Three track points one second apart, not saved places.
        listOf(52.2, 52.201, 52.202).forEachIndexed { i, lat -> place("", lat, start + 1_000 + i * 1_000) { routeId = start; savedLocation = false } }
        // An idle stop of 3,630,000 ms, one hour and 30 seconds, later shown as 1:00:30.
        place("", 52.201, start + 2_100) { routeId = start; savedLocation = false; idleTime = 3_630_000 }
        place("", 52.202, start + 3_100) { routeId = start; savedLocation = false; idleTime = 30_000 } // not a minute: no marker
        // Bench is a saved place on the route, between the track points in time, so the line
        // passes through it.
        place("Bench", 52.2012, start + 2_500) { routeId = start; emojiCode = "__$smile" }
        // The point marked "play" lies far off at 52.25 and is expected to stay out of the line.
        place("", 52.25, start + 5_000) { routeId = start; savedLocation = false; realtime = "play" }
        // Photo times are in seconds. lunch.jpg falls five minutes into the ten-minute route, and
        // later.jpg an hour after its start, outside it, so only lunch.jpg is expected as a
        // marker.
        mediaStore(writeJpeg(File(app().filesDir, "DCIM/lunch.jpg"), 52.203, 20.9) to (start + 300_000) / 1000,
                writeJpeg(File(app().filesDir, "DCIM/later.jpg"), 52.204, 20.9) to start / 1000 + 3_600)

        activity.click(R.id.navigation_stats)
        val request = shadowOf(activity).nextStartedActivityForResult
        // The Stats screen is started for a result with its request code, and its answer carries
        // the route id and the route.
        assertEquals(StatsActivity::class.java.name to 5271, request.intent.component!!.className to request.requestCode)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("routeId", start).putExtra("route", route))
        val maps = activity.maps()
        // Three markers, for Bench, the long stop and the lunch photo, each with a bitmap, mark
        // the route as fully shown.
        waitFor { maps.map!!.polylines.isNotEmpty() && maps.viewModel.markers.size == 3 && maps.viewModel.markers.all { it.bitmap != null } }
        return start
    }

    /**
     * The first emoji of the emotion category; its code with a "__" prefix is what a saved place
     * stores.
     */
    private val smile get() = Emojis.emojis.first { it.category == EmojiCategory.emotion }.code

    @Test
    fun aRouteFromTheStatsScreenShowsItsLineAndItsSavedIdleAndPhotoPlaces() {
        val activity = open()
        val id = showRouteFromStats(activity)
        val map = activity.maps().map!!
        // Points follow time order: track point, long stop at the same latitude, Bench, track
        // point, then the short stop; the "play" point at 52.25 is left out.
        assertEquals(listOf(52.2, 52.201, 52.201, 52.2012, 52.202, 52.202), map.polylines.single().points.map { it.latitude })
        assertEquals(3, activity.maps().viewModel.visibleLocations.size)
        val places = map.markers.map { it.tag as LocationData }
        assertEquals(listOf("Bench"), places.filter { it.savedLocation && it.realtime != "photo" }.map { it.name })
        assertEquals(3_630_000L, places.single { it.name.isEmpty() && it.realtime != "photo" }.idleTime) // only the long stop
        assertEquals(52.203, places.single { it.realtime == "photo" }.latitude, 1e-4)
        // Showing the route leaves a text file named by its id in the app's files and another
        // under the external DCIM mapper folder; the first holds Bench's latitude.
        assertTrue(File(app().filesDir, "$id.txt").readText().contains("52.2012"))
        assertTrue(File(app().getExternalFilesDir(Environment.DIRECTORY_DCIM), "mapper/$id.txt").exists())
    }

    @Test
    fun tappingMarkersOpensTheSpreadViewTheMarkerDialogTheIdleInfoOrThePhotoDetail() {
        val activity = open()
        showRouteFromStats(activity)
        val maps = activity.maps()
        val map = maps.map!!
        map.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder().target(LatLng(52.201, 20.9)).zoom(15f).build()))
        idle()

        // 22 m apart is within twice the tap radius (a twelfth of the half-diagonal): a spread view
        maps.touch(LatLng(52.2012, 20.9))
        // The spread view is looked for among the direct children of the fragment's root view, and
        // exactly one must be there.
        val spread = (maps.view as ViewGroup).let { root -> (0 until root.childCount).map { root.getChildAt(it) } }.filterIsInstance<SpreadView>().single()
        val centre = map.projection.toScreenLocation(LatLng(52.2012, 20.9))
        // SpreadViewMath.centers places the two thumbnails around the tapped point; the one
        // touched belongs to the place with a positive idleTime, the long stop.
        val thumb = SpreadViewMath.centers(2, centre.x, centre.y, 500)[spread.images.indexOfFirst { (it.payload as MarkerContainer).locationData.idleTime!! > 0 }]
        val t = SystemClock.uptimeMillis()
        spread.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, thumb.first, thumb.second, 0))
        idle()
        assertTrue("Idle time: 1: 0:30" in visibleTexts(activity.dialogFragment(DialogMarker.tag).view))

        // zoomed in, 22 m is beyond it: the place's own dialog, one at a time
        map.moveCamera(CameraUpdateFactory.zoomTo(18f))
        idle()
        // A second tap on Bench must not open a second dialog.
        maps.touch(LatLng(52.2012, 20.9))
        maps.touch(LatLng(52.2012, 20.9))
        assertEquals(listOf("Bench"), activity.dialogMarkers().map { it.locationData!!.name })

        maps.touch(LatLng(52.201, 20.9))
        // Tapping the long stop sets its marker's snippet from the 3,630,000 ms idle time and the
        // 120 m altitude that place() gave it.
        assertEquals("Idle time: 1:00:30\nAltitude: 120.0m", map.markers.last().snippet)

        map.moveCamera(CameraUpdateFactory.newLatLng(LatLng(52.203, 20.9)))
        idle()
        // A photo place opens the LocationDetailFragment rather than the marker dialog.
        maps.touch(LatLng(52.203, 20.9))
        val detail = activity.dialogFragment(LocationDetailFragment.tag) as LocationDetailFragment
        assertEquals("photo", detail.locationData!!.realtime)
    }

    @Test
    fun backClosesTheDrawerThenClearsTheMapThenLeaves() {
        val activity = open()
        val maps = activity.maps()
        showRouteFromStats(activity)
        activity.click(R.id.activityMapMenuBtn)
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        waitFor { drawer.computeScroll(); drawer.isDrawerOpen(Gravity.END) } // computeScroll: a frame drawn

        // The first back only closes the drawer; the route's three markers stay.
        activity.onBackPressed()
        waitFor { drawer.computeScroll(); !drawer.isDrawerOpen(Gravity.END) }
        assertEquals(3, maps.map!!.markers.size)
        activity.onBackPressed()
        // The second back clears the markers and the line without leaving; only the third back
        // finishes the activity.
        assertTrue(maps.map!!.markers.isEmpty() && maps.map!!.polylines.isEmpty())
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
