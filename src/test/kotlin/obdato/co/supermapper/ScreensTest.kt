package obdato.co.supermapper

import android.app.DialogFragment
import android.graphics.Bitmap
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.TextView
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.repos.RoutesRepoImpl
import obdato.co.supermapper.supporting.TransportType
import obdato.co.supermapper.ui.dialogs.DialogMarker
import obdato.co.supermapper.ui.mapscene.mapsfragment.MapsFragment
import obdato.co.supermapper.ui.placesscene.LocationsActivity
import obdato.co.supermapper.ui.routesscene.RoutesActivity
import obdato.co.supermapper.ui.statsscene.StatsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Each screen and dialog opens as the app opens it, showing what it was given or what is stored. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    @After
    fun tearDown() = closeDatabase()

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun android.app.Activity.dialog(tag: String) = fragmentManager.findFragmentByTag(tag) as DialogFragment

    private fun storeRoutes() {
        val routes = app().routesRepo
        routes.addRoute(1_600_000_000_000, "Lake loop", TransportType.BIKE)
        routes.addRoute(1_600_100_000_000, "Old town", TransportType.WALK)
        routes.currentRoute = null
        (routes as RoutesRepoImpl).workerThread.drain()
        listOf(0.0, 0.01).forEach {
            app().localRepo.insertLocation(fix(52.0 + it, 21.0, 1_600_000_000_000 + (it * 1e8).toLong()).apply { routeId = 1_600_000_000_000 }).await()
        }
    }

    @Test
    fun theLauncherShowsTheMapAndHidesNoFixOnceAFixIsAccurate() {
        val activity = launchMap().first.get()
        assertTrue(activity.fragmentManager.findFragmentById(R.id.mapFragment) is MapsFragment)
        listOf(R.id.controlsLayout, R.id.view_travel_info, R.id.navigationDrawer).forEach { assertTrue(activity.findViewById<View>(it) != null) }
        assertTrue(activity.serviceBound)
        val noFix = activity.findViewById<View>(R.id.noGpsFix)
        assertTrue(noFix.isShown)

        gpsFix(52.19, 20.88, accuracy = 4f)
        assertEquals(View.GONE, noFix.visibility)
        gpsFix(52.19, 20.88, accuracy = 50f)
        assertEquals(View.VISIBLE, noFix.visibility)
    }

    @Test
    fun theMapScreenOpensItsDialogsAndDrawer() {
        val activity = launchMap().first.get()
        activity.findViewById<View>(R.id.menuBtn).performClick()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // The drawer slides in as frames are drawn.
        val screen = activity.window.decorView
        val frame = android.graphics.Canvas(Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888))
        waitFor { screen.draw(frame); drawer.isDrawerOpen(Gravity.END) }
        activity.findViewById<View>(R.id.noGpsFix).performClick()
        idle()
        simulateSatellites(7, 4)
        idle()
        val satellites = activity.dialog("DialogSatellites").view
        assertEquals("Satellites: 7", satellites.text(R.id.dialogSatSatellites))
        assertEquals("Used in fix: 4", satellites.text(R.id.dialogSatInFix))

        gpsFix(52.19, 20.88)
        activity.findViewById<View>(R.id.saveLocationBtn).performClick()
        idle()
        assertTrue(activity.dialog("DialogSaveLocation").view.findViewById<View>(R.id.dialogAddLocationName).isShown)

        activity.findViewById<View>(R.id.recordBtn).performClick()
        idle()
        assertEquals("Start Recording", activity.dialog("DialogRecord").view.text(R.id.recordStart))

    }

    @Test
    fun routesListTheStoredRoutesAndOpenTheirDetailAndFilters() {
        storeRoutes()
        val activity = Robolectric.buildActivity(RoutesActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.savedRoutesRV)
        waitFor { list.childCount == 2 }
        assertEquals(listOf("Old town", "Lake loop"), (0..1).map { list.getChildAt(it).text(R.id.cellRouteName) })

        list.getChildAt(1).performClick()
        waitFor { activity.findViewById<View>(R.id.routeDetail_name)?.isShown == true }
        assertEquals("Route: Lake loop", activity.findViewById<View>(android.R.id.content).text(R.id.routeDetail_name))

        activity.findViewById<View>(R.id.filtersFrom).performClick()
        idle()
        assertTrue(activity.dialog("DialogPickDate").view.findViewById<View>(R.id.dateDialogPicker).isShown)
        activity.findViewById<View>(R.id.filtersTransport).performClick()
        idle()
        assertTrue(activity.dialog("DialogTransportTypes").view.findViewById<View>(R.id.dialogTransportGrid).isShown)
        activity.findViewById<View>(R.id.routeDetail_delete).performClick()
        idle()
        assertTrue(activity.dialog("DialogConfirm").view.findViewById<View>(R.id.dialogConfirmYes).isShown)
    }

    @Test
    fun statsShowTheirCellsForStoredRoutes() {
        storeRoutes()
        val activity = Robolectric.buildActivity(StatsActivity::class.java).setup().get()
        val cells = activity.findViewById<View>(R.id.statsCellsContainer)
        waitFor { cells.isShown }
        assertTrue(visibleTexts(activity.findViewById(R.id.statsCellRoutesCount)).contains("2"))
        assertTrue(visibleTexts(cells).toString(), visibleTexts(activity.findViewById(R.id.statsCellLongestRoute)).any { it.contains("Lake loop") || it.contains("2020") })
    }

    @Test
    fun placesListTheSavedPlacesAndOpenAPhotoPlaceInTheDetail() {
        val photo = File(app().filesDir, "bridge.jpg").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        listOf("Bakery" to "", "Bridge" to photo.path).forEachIndexed { i, (name, photo) ->
            app().localRepo.insertLocation(fix(52.2, 21.0, 1_600_000_000_000 + i).apply { this.name = name; savedLocation = true; photoUrl = photo }).await()
        }
        val activity = Robolectric.buildActivity(LocationsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.locationsRV)
        waitFor { list.childCount == 2 }
        assertEquals(listOf("Bridge", "Bakery"), (0..1).map { list.getChildAt(it).text(R.id.cellLocationName) })

        list.getChildAt(0).findViewById<View>(R.id.cellLocationMenu).performClick()
        shadowOf(org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOn(R.id.dialogPlaceMap)
        idle()
        assertEquals("Bridge", activity.findViewById<TextView>(R.id.detailDescriptionTitle).text.toString())
    }

    @Test
    fun theMarkerDialogShowsItsLocation() {
        val activity = launchMap().first.get()
        DialogMarker().apply { locationData = LocationData().apply { name = "Summit"; altitude = 1200.0; timestamp = 1_600_000_000_000 } }
                .show(activity.fragmentManager, DialogMarker.tag)
        idle()
        assertEquals("Summit", activity.dialog(DialogMarker.tag).view.text(R.id.dialogMarkerLocatioName))
    }
}
