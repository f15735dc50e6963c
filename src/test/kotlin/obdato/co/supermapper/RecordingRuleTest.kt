package obdato.co.supermapper

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.supporting.TransportType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors

/**
 * RepositoryImpl.updateWithLocationData, as GPSService feeds it. The io work is run in line, on a
 * thread of its own as the service's fixes would be, so that each fix is stored before the next.
 */
@RunWith(RobolectricTestRunner::class)
class RecordingRuleTest {

    private val gps = Executors.newSingleThreadExecutor()

    @Before
    fun setUp() = RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }

    @After
    fun tearDown() {
        gps.shutdown()
        RxJavaPlugins.reset()
        closeDatabase()
    }

    private fun feed(vararg fixes: LocationData) = gps.submit { fixes.forEach { app().repository.updateWithLocationData(it) } }.get()

    private fun routeRows(routeId: Long) = gps.submit<List<LocationData>> { app().localRepo.getRouteLocations(routeId, 100f).blockingGet() }.get().sortedBy { it.time }

    @Test
    fun recordingStoresTheFirstAndFarFixesAndCountsIdleTime() {
        app().routesRepo.addRoute(100_000, "Walk home", TransportType.WALK)
        feed(fix(52.0, 21.0, 1_000),      // first fix of the route
                fix(52.001, 21.0, 2_000),  // 111 m on
                fix(52.00101, 21.0, 5_000)) // 1 m on: idling since the last stored point

        val rows = routeRows(100_000)
        assertEquals(listOf(1_000L, 2_000L), rows.map { it.time })
        assertEquals(listOf(100_000L, 100_000L), rows.map { it.routeId })
        assertEquals(3_000L, rows[1].idleTime)
        assertEquals(2, app().localRepo.locations.distinct().size)
    }

    @Test
    fun withoutARouteOrForALastKnownFixNothingIsStored() {
        feed(fix(52.0, 21.0, 1_000))
        assertEquals(1_000L, app().localRepo.currentLocation!!.time)
        assertEquals(0, routeRows(0).size)

        app().routesRepo.addRoute(200_000, "Ride", TransportType.BIKE)
        val lastKnown = fix(52.01, 21.0, 9_000).apply { realtime = "lastKnown" }
        feed(lastKnown)
        assertEquals(0, routeRows(200_000).size)
        assertEquals(lastKnown, app().localRepo.currentLocation)
    }
}
