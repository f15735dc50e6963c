/*
 * Tests for the stats screen under Robolectric. setUp stores three routes with storeRoute, then
 * overwrites each row's length, speeds and moving time. The records shown therefore come from
 * those fixed numbers, not from fixes. statsScreen waits until a value cell has text. The tests
 * check the cells, the filters, a RouteDetail opened from a cell, and the view model's record
 * choice. The first unhandled RxJava error is kept and rethrown after the database is closed.
 */
package obdato.co.supermapper

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import obdato.co.supermapper.dataentities.Route
import obdato.co.supermapper.repos.RoutesRepoImpl
import obdato.co.supermapper.supporting.TransportType
import obdato.co.supermapper.ui.routesscene.routedetail.RouteDetail
import obdato.co.supermapper.ui.statsscene.StatsActivity
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StatsScreenTest {

    private val a = march(1)
    private val b = march(3)
    private val c = march(6)

    /** A stored route whose row carries the stats the routes list saves. */
    private fun stored(start: Long, name: String, type: TransportType, minutes: Int, length: Double, maxSpeed: Double, average: Double, movingMinutes: Int) {
        // No fixes are stored; the duration is only end minus start.
        storeRoute(start, name, type, start + minutes * 60_000L)
        // The row is read back, changed and written again, and the drain makes sure the write is
        // done before the next route or test step.
        app().repository.routesRepo.updateRoute(routeRow(start).also {
            it.length = length; it.maxSpeed = maxSpeed; it.averageSpeed = average; it.movingTime = movingMinutes * 60_000L
        })
        (app().repository.routesRepo as RoutesRepoImpl).workerThread.drain()
    }

    /** An error that no subscriber handles: on a phone RxJava hands it to the thread, and the app dies. */
    private var crash: Throwable? = null

    @Before
    fun setUp() {
        RxJavaPlugins.setErrorHandler { crash = crash ?: it }
        mediaStore()
        // Morning Ride: 60 minutes, 5000 m, max 12 m/s (26.8 mph), 20 minutes moving.
        stored(a, "Morning Ride", TransportType.BIKE, 60, 5_000.0, 12.0, 3.0, 20)
        // Evening walk: 50 minutes, 3000 m (1.86 mi), 40 minutes moving.
        stored(b, "Evening walk", TransportType.WALK, 50, 3_000.0, 3.0, 1.2, 40)
        // Car trip: 25 minutes, 40000 m (24.85 mi), average 4.5 m/s (10.1 mph).
        stored(c, "Car trip", TransportType.CAR, 25, 40_000.0, 8.0, 4.5, 16)
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        closeDatabase()
        crash?.let { throw it }
    }

    private fun statsScreen() = Robolectric.buildActivity(StatsActivity::class.java).setup().get().also { screen ->
        waitFor { screen.text(R.id.cellStatsValue).isNotEmpty() }
    }

    private fun StatsActivity.cells() = visibleTexts(findViewById(R.id.statsCellRoutesCount)) + visibleTexts(findViewById(R.id.statsCellsContainer))

    @Test
    fun theCellsShowTheCountAndEachRecordWithItsDate() {
        // Each record is the route whose value is largest: the Car trip for length and average,
        // the Morning Ride for max speed and for its one-hour duration shown as 1:00:00, and the
        // walk for its 40:00 moving time.
        assertEquals(listOf("Routes count:", "3", "Longest Route", "2024-03-06", "24.85 mi", "Max Average Speed", "2024-03-06", "10.1 mph",
                "Max Speed", "2024-03-01", "26.8 mph", "Longest Moving Time", "2024-03-03", "40:00", "Longest Duration", "2024-03-01", "1:00:00"),
                statsScreen().cells())
    }

    @Test
    fun filtersAndResetRecomputeTheCells() {
        val screen = statsScreen()
        assertEquals(listOf("2024-03-01", "2024-03-06"), listOf(screen.text(R.id.filtersFrom), screen.text(R.id.filtersTo)))
        // The stats screen uses the shared filter bar but hides its search field.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.filtersSearch).visibility)
        assertEquals(1, screen.pickDate(R.id.filtersFrom, 2))
        screen.pickTransport(screen.findViewById(R.id.filtersTransport), TransportType.WALK); idle()
        // From March 2 with WALK, one route is left, and its 3000 m is the longest.
        assertEquals(listOf("Routes count:", "1", "Longest Route", "2024-03-03", "1.86 mi"), screen.cells().take(5))
        assertEquals("2024-03-02", screen.text(R.id.filtersFrom))

        screen.pickTransport(screen.findViewById(R.id.filtersTransport), TransportType.TRAIN); idle()
        // With TRAIN no route matches, and only the count cell still shows text.
        assertEquals(listOf("Routes count:", "0"), screen.cells())

        screen.findViewById<View>(R.id.filtersReset).performClick(); idle()
        assertEquals(listOf("Routes count:", "3", "Longest Route", "2024-03-06", "24.85 mi"), screen.cells().take(5))
        assertEquals("2024-03-01", screen.text(R.id.filtersFrom))
    }

    @Test
    fun aCellOpensTheRouteWhereEditsAndViewOnMapWork() {
        val screen = statsScreen()
        // The max speed cell opens the Morning Ride, the route holding that record.
        screen.findViewById<View>(R.id.statsCellMaxSpeed).performClick(); idle()
        val detail = (screen.fragmentManager.findFragmentByTag(RouteDetail.tag) as RouteDetail).view
        assertEquals("Route: Morning Ride", visibleTexts(detail)[0])
        detail.findViewById<ViewGroup>(R.id.routeDetail_RateView).getChildAt(1).performClick()
        assertEquals(2, routeRow(a).rating)
        screen.pickTransport(detail.findViewById(R.id.routeDetail_TransportBtn), TransportType.RUN)
        assertEquals("Run", routeRow(a).transportType)

        detail.findViewById<View>(R.id.routeDetailViewOnMap).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The extras are read by their literal keys "routeId" and "route".
        assertEquals(a, shadowOf(screen).resultIntent.getLongExtra("routeId", 0))
        assertEquals("Morning Ride", shadowOf(screen).resultIntent.getParcelableExtra<Route>("route")!!.routeName)
    }

    @Test
    fun theRecordPickersKeepTheFirstOfEqualsCountMissingValuesAsZeroAndKeepInclusiveBounds() {
        val model = statsScreen().viewModel
        fun route(id: Long, minutes: Int, average: Double?, moving: Long?) = Route(id, id, 0, "r$id").apply {
            length = 100.0; maxSpeed = 5.0; timestampEnd = id + minutes * 60_000L; averageSpeed = average; movingTime = moving }
        // All three routes share length 100 and maxSpeed 5, and c and b both last 10 minutes. c,
        // listed first, leaves averageSpeed and movingTime null.
        model.allRoutes = listOf(route(c, 10, null, null), route(b, 10, 0.5, 1_000), route(a, 5, null, 2_000))
        // The window b..c leaves out a, so two routes are counted.
        model.from = b; model.to = c
        val stats = model.updateStats()
        // Ties on length, max speed and duration keep c, the first in the list. Because c's null
        // average and moving time count as 0, b wins those two records with 0.5 and 1000.
        assertEquals(listOf(c, c, c, b, b), listOf(stats.longest, stats.maxSpeed, stats.maxDuration, stats.maxAverage, stats.maxMovingTime).map { it!!.id })
        assertEquals(2, model.routesCount)
        // With from at c and to at 0, c is still chosen as longest.
        model.from = c; model.to = 0
        assertEquals(c, model.updateStats().longest!!.id)
        // A window after every start leaves no record.
        model.from = c + 1; model.to = c + 2
        assertEquals(null, model.updateStats().longest)
    }
}
