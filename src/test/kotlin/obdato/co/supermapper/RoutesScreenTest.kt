/*
 * Tests for the routes screen, run under Robolectric against the app's real repositories and
 * database. setUp stores three March 2024 routes through storeRoute. Each test opens
 * RoutesActivity through routesScreen, which waits until every cell shows its name, date and
 * length. The tests then drive the filters, the detail pane and the dialogs, and check both the
 * views and the stored rows, which they read back through routeRow. The RxJava error handler keeps
 * the first unhandled error. tearDown closes the database and then rethrows that error, so an
 * error no subscriber handled still fails the test.
 */
package obdato.co.supermapper

import android.app.Activity
import android.app.DialogFragment
import android.graphics.Bitmap
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.dataentities.Route
import obdato.co.supermapper.repos.FileRepoImpl
import obdato.co.supermapper.repos.RoutesRepoImpl
import obdato.co.supermapper.supporting.SnapshotType
import obdato.co.supermapper.supporting.TransportType
import obdato.co.supermapper.ui.dialogs.DialogConfirm
import obdato.co.supermapper.ui.dialogs.DialogPickDate
import obdato.co.supermapper.ui.dialogs.DialogTransportTypes
import obdato.co.supermapper.ui.placesscene.LocationDetailFragment
import obdato.co.supermapper.ui.routesscene.RoutesActivity
import obdato.co.supermapper.ui.routesscene.RoutesAdapter
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.util.Calendar

/** Local time on a day of March 2024. */
internal fun march(day: Int, hour: Int = 8) = Calendar.getInstance().apply { clear(); set(2024, Calendar.MARCH, day, hour, 0) }.timeInMillis

/** Records a route through the app's repositories as the map screen does: start, fixes, stop. Its id is its start. */
internal fun storeRoute(start: Long, name: String, type: TransportType, end: Long, vararg points: LocationData) {
    // Writes go through the same routesRepo and locationsRepo calls the app makes, so the stats
    // the screen later computes start from real rows.
    val repo = app().repository
    repo.routesRepo.addRoute(start, name, type)
    // Each fix is tied to the route by setting its routeId to the start before the insert. await
    // blocks on the io scheduler, so each fix is in the table before the next call.
    points.forEach { repo.locationsRepo.insertLocation(it.apply { routeId = start }).await() }
    // finishRoute sets the end time to the given end. For the Morning Ride that gives the 10:00
    // total time the detail pane shows.
    repo.routesRepo.finishRoute(end, name, type)
    (repo.routesRepo as RoutesRepoImpl).workerThread.drain()
}

/**
 * Drains the routes worker thread first, so updates the UI posted there (rename, rating,
 * transport) are written before the row is read back on io.
 */
internal fun routeRow(id: Long): Route {
    (app().repository.routesRepo as RoutesRepoImpl).workerThread.drain()
    return app().repository.routesRepo.getRoute(id).await()
}

/** Picks a March day through a date button of the filters; gives the day the picker opened on. */
internal fun Activity.pickDate(button: Int, day: Int): Int {
    // idle() runs the main looper, so the date dialog fragment is added before it is looked up by
    // its tag.
    findViewById<View>(button).performClick(); idle()
    val picker = (fragmentManager.findFragmentByTag(DialogPickDate.tag) as DialogFragment).view.findViewById<DatePicker>(R.id.dateDialogPicker)
    // The day is read before updateDate changes it. With the seeded routes, From opens on 1 and To
    // opens on 6, the days of the first and last route.
    val opened = picker.dayOfMonth
    picker.updateDate(2024, Calendar.MARCH, day)
    // The OK button is found through the picker's rootView because it sits in the dialog, outside
    // the DatePicker.
    picker.rootView.findViewById<View>(R.id.dateDialogOK).performClick(); idle()
    return opened
}

/** Picks a type in the transport chooser the [button] opens. */
internal fun Activity.pickTransport(button: View, type: TransportType) {
    button.performClick(); idle()
    val grid = (fragmentManager.findFragmentByTag(DialogTransportTypes.tag) as DialogFragment).view.findViewById<GridView>(R.id.dialogTransportGrid)
    // The chooser grid is clicked at the index travelTypeIconsIndex gives for the type, so that
    // child must already be laid out when getChildAt runs.
    val position = TransportType.travelTypeIconsIndex(type)
    grid.performItemClick(grid.getChildAt(position), position, 0); idle()
}

internal fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

@RunWith(RobolectricTestRunner::class)
class RoutesScreenTest {

    // Route start times, which also serve as route ids: 08:00 local on March 1, 3 and 6. The lists
    // show them newest first, so c, b, a.
    private val a = march(1)
    private val b = march(3)
    private val c = march(6)

    /** An error that no subscriber handles: on a phone RxJava hands it to the thread, and the app dies. */
    private var crash: Throwable? = null

    @Before
    fun setUp() {
        // Only the first error is kept; later ones would only hide the cause.
        RxJavaPlugins.setErrorHandler { crash = crash ?: it }
        mediaStore()
        // The file's content is never decoded by these tests; its path becomes the photoUrl of the
        // Bridge place below.
        val photo = File(app().filesDir, "bridge.jpg").apply { writeBytes(ByteArray(64)) }
        // Morning Ride: fixes at 0, 5 and 10 minutes step 0.001° north each, about 111 m per step.
        // The third fix idles 60 s. The fourth, named Bridge with accuracy 100, repeats the third
        // position with a photo.
        storeRoute(a, "Morning Ride", TransportType.BIKE, a + 600_000, fix(52.0, 21.0, a), fix(52.001, 21.0, a + 300_000),
                fix(52.002, 21.0, a + 600_000).apply { idleTime = 60_000 },
                fix(52.002, 21.0, a + 400_000, accuracy = 100f).apply { name = "Bridge"; photoUrl = photo.path })
        // Evening walk: two fixes 20 minutes apart, 0.01° east at latitude 52.1. The list shows
        // this as 749yd.
        storeRoute(b, "Evening walk", TransportType.WALK, b + 1_200_000, fix(52.1, 21.0, b), fix(52.1, 21.01, b + 1_200_000))
        // Car trip: 0.1° north in an hour, about 11.1 km. The list shows this as 6.91mi.
        storeRoute(c, "Car trip", TransportType.CAR, c + 3_600_000, fix(52.2, 21.0, c), fix(52.3, 21.0, c + 3_600_000))
    }

    @After
    fun tearDown() {
        // The handler is reset and the database closed before the rethrow, so a failing test still
        // leaves the next one a fresh state.
        RxJavaPlugins.reset()
        closeDatabase()
        crash?.let { throw it }
    }

    // Saves a 40x40 ROUTE snapshot for route a and waits until the save's subscriber has run.
    // Tests that need the detail pane's map image call this before opening the screen.
    private fun saveSnapshot() {
        var saved = false
        FileRepoImpl.saveMapImage(a, SnapshotType.ROUTE, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)).subscribe { saved = true }
        waitFor { saved }
    }

    /** The routes screen as the map's drawer opens it, once its cells show their lengths. */
    private fun routesScreen(screen: ActivityController<RoutesActivity> = Robolectric.buildActivity(RoutesActivity::class.java).setup()) = screen.get().also { screen ->
        waitFor { screen.rows().size == 3 && screen.rows().all { it.size == 3 } }
    }

    // One list of visible texts per attached child, in child order. That order follows the adapter
    // here because all three cells fit on screen.
    private fun RoutesActivity.rows() = findViewById<RecyclerView>(R.id.savedRoutesRV).run { (0 until childCount).map { visibleTexts(getChildAt(it)) } }

    /** Taps the cell of the Morning Ride (the oldest, so the last) and gives the detail pane. */
    private fun RoutesActivity.openDetail(): View {
        // Child 2 is the Morning Ride because the list is newest first.
        findViewById<RecyclerView>(R.id.savedRoutesRV).getChildAt(2).performClick(); idle()
        return routeDetail.view
    }

    @Test
    fun theListShowsEachRouteAndSavesItsLengthMovingTimeAndSpeed() {
        val screen = routesScreen()
        // Each row reads name, start time and length, with lengths in imperial units.
        assertEquals(listOf(listOf("Car trip", "2024-03-06 08:00:00", "6.91mi"), listOf("Evening walk", "2024-03-03 08:00:00", "749yd"),
                listOf("Morning Ride", "2024-03-01 08:00:00", "242yd")), screen.rows())
        val list = screen.findViewById<RecyclerView>(R.id.savedRoutesRV)
        assertEquals(listOf(R.drawable.ic_car, R.drawable.ic_walk, R.drawable.ic_bike), (0..2).map {
            shadowOf(list.getChildAt(it).findViewById<ImageButton>(R.id.cellRouteTransportBtn).drawable).createdFromResId })
        // Moving time 540000 is the 600000 ms between start and end minus the third fix's 60000
        // idle time. Length is 222.5 m for the two 0.001° steps north. The average speed is
        // therefore length / 540 s, about 0.41 m/s.
        val row = routeRow(a)
        assertEquals(222.5, row.length, 0.1)
        assertEquals(540_000L, row.movingTime)
        assertEquals(row.length / 540, row.averageSpeed!!, 1e-9)

        // A cell recycled for another row before its length came keeps that row's length.
        val adapter = list.adapter as RoutesAdapter
        // Rebinding cell 0 to position 2, with its cached length removed, starts a length
        // computation for that position. Binding the cell back to 0 before that result arrives
        // makes it stale for this cell. Once lengths holds position 2 again, the cell must still
        // show the Car trip's 6.91mi.
        val cell = list.findViewHolderForAdapterPosition(0) as RoutesAdapter.ViewHolder
        adapter.lengths.remove(2)
        adapter.onBindViewHolder(cell, 2)
        adapter.onBindViewHolder(cell, 0)
        waitFor { adapter.lengths.containsKey(2) }
        assertEquals("6.91mi", cell.cellRouteLength.text.toString())
    }

    @Test
    fun datesTransportAndSearchFilterTheListAndResetRestoresIt() {
        val screen = routesScreen()
        fun names() = screen.rows().map { it[0] }
        fun labels() = listOf(screen.text(R.id.filtersFrom), screen.text(R.id.filtersTo))
        // With no filter set, the date labels show the days of the oldest and newest routes.
        assertEquals(listOf("2024-03-01", "2024-03-06"), labels())

        // From March 2 to March 4 leaves only the March 3 walk.
        assertEquals(1, screen.pickDate(R.id.filtersFrom, 2))
        assertEquals(6, screen.pickDate(R.id.filtersTo, 4))
        assertEquals(listOf("Evening walk"), names())
        assertEquals(listOf("2024-03-02", "2024-03-04"), labels())

        screen.findViewById<View>(R.id.filtersReset).performClick(); idle()
        assertEquals(listOf("Car trip", "Evening walk", "Morning Ride"), names())
        assertEquals(listOf("2024-03-01", "2024-03-06"), labels())

        screen.pickTransport(screen.findViewById(R.id.filtersTransport), TransportType.BIKE)
        assertEquals(listOf(listOf("Morning Ride", "2024-03-01 08:00:00", "242yd")), screen.rows())
        // No idle after this reset: the search text set next is what the list is filtered by.
        screen.findViewById<View>(R.id.filtersReset).performClick()
        screen.findViewById<EditText>(R.id.filtersSearch).setText("WALK"); idle()
        assertEquals(listOf("Evening walk"), names())
        screen.findViewById<View>(R.id.filtersReset).performClick(); idle()
        // Reset also clears the search field, and all three routes come back.
        assertEquals("", screen.text(R.id.filtersSearch))
        assertEquals(3, names().size)
    }

    @Test
    fun theFilterKeepsItsBoundsIgnoresCaseAndMatchesTheTransport() {
        val model = routesScreen().viewModel
        fun names() = model.filteredRoutes.map { it.routeName }
        // Bounds are inclusive: routes starting exactly at b and at c both pass.
        model.from = b; model.to = c
        assertEquals(listOf("Car trip", "Evening walk"), names())
        // Moving each bound 1 ms inward drops both routes, so the test is against the start time.
        model.from = b + 1; model.to = c - 1
        assertEquals(listOf<String>(), names())
        // Search ignores case: "mORNING r" matches "Morning Ride".
        model.reset(); model.searchText = "mORNING r"
        assertEquals(listOf("Morning Ride"), names())
        // Transport and search apply together, so WALK plus the Morning Ride text matches nothing.
        model.transportType = TransportType.WALK
        assertEquals(listOf<String>(), names())
        // An empty search no longer narrows, which leaves the one WALK route.
        model.searchText = ""
        assertEquals(listOf("Evening walk"), names())
    }

    @Test
    fun theDetailPaneShowsTheRouteAndAPhotoOpensItsPlace() {
        saveSnapshot()
        val screen = routesScreen()
        // A JPEG with no location in its tags; it is registered below with a capture time in
        // seconds, (a + 120000) / 1000, two minutes into the 08:00–08:10 Morning Ride.
        val shot = File(app().filesDir, "DCIM/sky.jpg").apply { parentFile!!.mkdirs() } // a camera photo without GPS tags
        shot.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        mediaStore(shot to (a + 120_000) / 1000)
        val pane = screen.openDetail()
        val photos = pane.findViewById<RecyclerView>(R.id.routeDetailPhotos)
        // Two photos: the Bridge place's file and the camera shot taken during the route.
        waitFor { photos.childCount == 2 }
        // Total time 10:00 is end minus start. Moving time 09:00 leaves out the 60 s idle. The
        // average of 222.5 m over 540 s, about 0.41 m/s, shows as 0.9mph.
        assertEquals(listOf("Route: Morning Ride", "2024-03-01", "08:00:00 - 08:10:00", "Distance", "242yd", "Moving time", "09:00",
                "Average speed", "0.9mph", "Max speed", "0.0mph", "Total time", "10:00", "View on map"), visibleTexts(pane))
        // The pane replaces the list; the map image is visible because saveSnapshot stored one for
        // route a.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.savedRoutesRV).visibility)
        assertEquals(View.VISIBLE, pane.findViewById<View>(R.id.routeDetail_mapIV).visibility)
        assertEquals(R.drawable.ic_bike, shadowOf(pane.findViewById<ImageButton>(R.id.routeDetail_TransportBtn).drawable).createdFromResId)

        // The first photo opens the Bridge place's LocationDetailFragment.
        photos.getChildAt(0).performClick(); idle()
        val place = screen.fragmentManager.findFragmentByTag(LocationDetailFragment.tag) as LocationDetailFragment
        assertEquals("Bridge", place.view.findViewById<TextView>(R.id.detailDescriptionTitle).text.toString())
        place.dismiss(); idle()
        // The camera photo also opens a place; its coordinates read 0.00, 0.00 because the file
        // carries no GPS tags.
        photos.getChildAt(1).performClick(); idle()
        val sky = screen.fragmentManager.findFragmentByTag(LocationDetailFragment.tag) as LocationDetailFragment
        assertEquals("0.00, 0.00", sky.view.findViewById<TextView>(R.id.detailDescriptionCoords).text.toString())

        // After the dialog is dismissed, back closes the pane and shows the list again.
        sky.dismiss(); screen.onBackPressed(); idle()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.savedRoutesRV).visibility)
        assertEquals(View.GONE, pane.visibility)
    }

    @Test
    fun renameRateAndTransportEachReachTheRouteRow() {
        val screen = routesScreen()
        val pane = screen.openDetail()
        pane.findViewById<View>(R.id.routeDetail_edit).performClick()
        pane.findViewById<EditText>(R.id.routeDetail_nameET).run {
            setText("Bridge loop")
            // The Enter key, not focus loss, is what commits the new name here.
            dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        }
        assertEquals("Bridge loop", routeRow(a).routeName)
        assertEquals("Route: Bridge loop", pane.findViewById<TextView>(R.id.routeDetail_name).text.toString())

        val hearts = pane.findViewById<ViewGroup>(R.id.routeDetail_RateView)
        // Hearts are zero-based: tapping index 3 gives a rating of 4, filling hearts 0–3 and
        // leaving heart 4 outlined.
        hearts.getChildAt(3).performClick()
        assertEquals(4, routeRow(a).rating)
        assertEquals(List(4) { R.drawable.ic_heart } + R.drawable.ic_heart_outline,
                (0..4).map { shadowOf((hearts.getChildAt(it) as ImageView).drawable).createdFromResId })

        screen.pickTransport(pane.findViewById(R.id.routeDetail_TransportBtn), TransportType.CAR)
        // The row stores the transport as its display string, "Car", not as the enum name.
        assertEquals("Car", routeRow(a).transportType)
        assertEquals(R.drawable.ic_car, shadowOf(pane.findViewById<ImageButton>(R.id.routeDetail_TransportBtn).drawable).createdFromResId)

        screen.onBackPressed(); idle()
        // Back in the list, the same cell shows the new name and icon without the screen being
        // reopened.
        assertEquals("Bridge loop", screen.rows()[2][0])
        assertEquals(R.drawable.ic_car, shadowOf(screen.findViewById<RecyclerView>(R.id.savedRoutesRV).getChildAt(2)
                .findViewById<ImageButton>(R.id.cellRouteTransportBtn).drawable).createdFromResId)
    }

    @Test
    fun theButtonIconAndSnapshotReturnTheRouteToTheMap() {
        saveSnapshot()
        val screen = routesScreen()
        val pane = screen.openDetail()
        for (id in listOf(R.id.routeDetailViewOnMap, R.id.routeDetail_map, R.id.routeDetail_mapIV)) {
            // The result is reset to CANCELED before each click, so each of the three views must
            // set RESULT_OK itself.
            screen.setResult(Activity.RESULT_CANCELED, null)
            pane.findViewById<View>(id).performClick()
            assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
            val result = shadowOf(screen).resultIntent
            // The result carries both the id under RoutesActivity.routeId and the whole Route as a
            // Parcelable.
            assertEquals(a, result.getLongExtra(RoutesActivity.routeId, 0))
            assertEquals("Morning Ride", result.getParcelableExtra<Route>(RoutesActivity.route)!!.routeName)
        }
        assertTrue(screen.isFinishing)
    }

    @Test
    fun exportWritesTheRoutesPointsToAGpxFile() {
        routesScreen().openDetail().findViewById<View>(R.id.routeDetail_share).performClick()
        val file = File(app().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "mapper/Morning Ride.gpx")
        // The wait ends only when the closing tag and newline are written, so a partly written
        // file is never read.
        waitFor { file.exists() && file.readText().endsWith("</gpx>\n") }
        val gpx = file.readText()
        assertTrue(gpx, gpx.contains("<gpx version=\"1.1\"") && gpx.contains("<name>Morning Ride</name>"))
        // Four fixes were stored but three trkpt latitudes match; the Bridge fix at 52.002 is not
        // a fourth track point.
        assertEquals(listOf("52.000000", "52.001000", "52.002000"), Regex("<trkpt lat=\"([0-9.]+)\" lon=\"21.000000\"").findAll(gpx).map { it.groupValues[1] }.toList())
    }

    @Test
    fun aLongPressOnACellAsksThenDeletesItsRouteAndTheRestKeepTheirLengths() {
        // The controller is kept so the activity can be recreated while the confirm dialog is
        // open.
        val controller = Robolectric.buildActivity(RoutesActivity::class.java).setup()
        // Child 0 is the Car trip, the newest route.
        routesScreen(controller).findViewById<RecyclerView>(R.id.savedRoutesRV).getChildAt(0).performLongClick(); idle()
        // Turned while asking: the question, which lost its route, closes and the list stays.
        controller.recreate(); idle()
        val screen = routesScreen(controller)
        // After recreation no confirm dialog remains, and all three rows are still there.
        assertEquals(null, screen.fragmentManager.findFragmentByTag("DialogConfirm"))
        screen.findViewById<RecyclerView>(R.id.savedRoutesRV).getChildAt(0).performLongClick(); idle()
        (screen.fragmentManager.findFragmentByTag("DialogConfirm") as DialogConfirm).view.findViewById<View>(R.id.dialogConfirmYes).performClick()
        waitFor { screen.rows().size == 2 }
        // The two routes left keep the lengths they had before the delete.
        assertEquals(listOf(listOf("Evening walk", "2024-03-03 08:00:00", "749yd"), listOf("Morning Ride", "2024-03-01 08:00:00", "242yd")), screen.rows())
        // A query from 0 to c + 1 spans every seeded start and returns the rest newest first.
        assertEquals(listOf(b, a), app().repository.routesRepo.getRoutesSingle(0, c + 1).await().map { it.id })
    }

    @Test
    fun deleteFromTheDetailRemovesTheRouteAndItsLocationsAndShowsTheRest() {
        val screen = routesScreen()
        val pane = screen.openDetail()
        // Delete in the pane asks through the same DialogConfirm the long press uses.
        pane.findViewById<View>(R.id.routeDetail_delete).performClick(); idle()
        (screen.fragmentManager.findFragmentByTag("DialogConfirm") as DialogConfirm).view.findViewById<View>(R.id.dialogConfirmYes).performClick()
        waitFor { screen.rows().size == 2 }
        assertEquals(listOf("Car trip", "Evening walk"), screen.rows().map { it[0] })
        // After the delete, the app bar and the list return and the pane hides.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf(R.id.appbar, R.id.savedRoutesRV).map { screen.findViewById<View>(it).visibility } + pane.visibility)
        val repo = app().repository
        assertEquals(listOf(c, b), repo.routesRepo.getRoutesSingle(0, c + 1).await().map { it.id })
        // Both the route's plain fixes and its saved places are gone, while the walk keeps its two
        // fixes.
        assertEquals(0, repo.locationsRepo.getRouteLocations(a, 1000f).await().size)
        assertEquals(0, repo.locationsRepo.getRouteSavedLocations(a, 1000f).await().size)
        assertEquals(2, repo.locationsRepo.getRouteLocations(b, 1000f).await().size)
    }
}
