/*
 * Supplies test location data in two forms: fixed LocationData fixtures built once per DBMocks
 * instance, and an endless stream of synthetic moving positions. The constructor fills the
 * lateinit fixtures through createLocations and only then assembles locationsInOrOutside, so that
 * list must be built after the call. The companion's createRandomLocationsSubject starts a
 * background thread that, on each tick, builds a LocationData, pushes it with a running counter
 * through a PublishSubject and then nudges the coordinates. The counter and the previous position
 * used for bearing live in the companion and are shared by every subject it creates.
 */
package obdato.co.supermapper.repos

import android.location.Location

import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.supporting.Directions

import io.reactivex.subjects.PublishSubject

import kotlin.Pair

class DBMocks {

    /**
     * Five points with latitude 2–7 and longitude 2–6 come first, then six that each have a
     * latitude of at least 11, a negative longitude, or a longitude of 14 or more.
     */
    lateinit var locationsInOrOutside: List<LocationData>

    /**
     * Kotlin runs this block in textual order with the property declarations; the lateinit fields
     * below have no initializers, so nothing overwrites what createLocations sets here. Giving any
     * of them an initializer would reset it after this block has run.
     */
    init {
        createLocations()
        locationsInOrOutside = listOf(lIn0, lIn1, lIn2, lIn3, lIn4, lOut0, lOut1, lOut2, lOut3, lOut4, lOut5)
    }

    /**
     * A fresh list is built on every read, so it reflects any later reassignment of location0 to
     * location2; location3 is not included.
     */
    val locations: List<LocationData>
        get() = listOf(location0, location1, location2)

    lateinit var location0: LocationData
    lateinit var location1: LocationData
    lateinit var location2: LocationData
    lateinit var location3: LocationData
    /**
     * Shares location0's coordinates but has id 5, time 1 and savedLocation false.
     */
    lateinit var notSavedLocation: LocationData

    /**
     * Each compass fixture copies location0's coordinates except on one axis: north adds 3 to
     * latitude, south subtracts 40, east adds 10 to longitude and west subtracts 20. South is the
     * only one that leaves accuracy unset.
     */
    lateinit var south: LocationData
    lateinit var north: LocationData
    lateinit var east: LocationData
    lateinit var west: LocationData

    lateinit var lIn0: LocationData
    lateinit var lIn1: LocationData
    lateinit var lIn2: LocationData
    lateinit var lIn3: LocationData
    lateinit var lIn4: LocationData

    lateinit var lOut0: LocationData
    lateinit var lOut1: LocationData
    lateinit var lOut2: LocationData
    lateinit var lOut3: LocationData
    lateinit var lOut4: LocationData
    lateinit var lOut5: LocationData

    private fun createLocations() {

        location0 = LocationData().apply {
            id = 0L
            routeName = "route0"
            routeId = 1L
            latitude = 52.19238183
            longitude = 20.88943888
            speed = 8f
            time = 2L
            timestamp = 2L
            name = "dabka3"
            savedLocation = true
            accuracy = 0f
        }
        location1 = LocationData().apply {
            routeName = "route0"
            accuracy = 10f
            altitude = 123.0
            routeId = 1L
            bearing = 0f
            latitude = 52.18675997
            longitude = 20.89080289
            speed = 8f
            time = 3L
            timestamp = 3L
            name = "osir"
            savedLocation = true
        }
        location2 = LocationData().apply {
            accuracy = 20f
            altitude = 123.0
            routeId = 0L
            bearing = 0f
            latitude = 52.183017
            longitude = 20.892929
            speed = 8f
            time = 4L
            timestamp = 4L
            name = "lidl"
            savedLocation = true
        }
        // Repeats location2's coordinates, time and name, differing only in routeId (1 vs 0) and
        // accuracy (30 vs 20).
        location3 = LocationData().apply {
            accuracy = 30f
            altitude = 123.0
            routeId = 1L
            bearing = 0f
            latitude = 52.183017
            longitude = 20.892929
            speed = 8f
            time = 4L
            timestamp = 4L
            name = "lidl"
            savedLocation = true
        }
        east = LocationData().apply {
            id = 0L
            routeName = "route0"
            routeId = 1L
            latitude = 52.19238183
            longitude = 30.88943888
            speed = 8f
            time = 2L
            timestamp = 2L
            name = "east"
            savedLocation = true
            accuracy = 10f
        }
        north = LocationData().apply {
            id = 0L
            routeName = "route0"
            routeId = 1L
            latitude = 55.19238183
            longitude = 20.88943888
            speed = 8f
            time = 2L
            timestamp = 2L
            name = "north"
            savedLocation = true
            accuracy = 20f
        }
        west = LocationData().apply {
            id = 0L
            routeName = "route0"
            routeId = 1L
            latitude = 52.19238183
            longitude = 0.88943888
            speed = 8f
            time = 2L
            timestamp = 2L
            name = "west"
            savedLocation = true
            accuracy = 10f
        }
        south = LocationData().apply {
            id = 0L
            routeName = "route0"
            routeId = 1L
            latitude = 12.19238183
            longitude = 20.88943888
            speed = 8f
            time = 2L
            timestamp = 2L
            name = "south"
            savedLocation = true
        }
        notSavedLocation = LocationData().apply {
            id = 5L
            routeName = "route0"
            routeId = 1L
            latitude = 52.19238183
            longitude = 20.88943888
            speed = 8f
            time = 1L
            timestamp = 1L
            name = ""
            savedLocation = false
        }

        lIn0 = LocationData().apply {
            savedLocation = true
            latitude = 2.0
            longitude = 5.0
        }
        lIn1 = LocationData().apply {
            savedLocation = true
            latitude = 3.0
            longitude = 2.0
        }
        lIn2 = LocationData().apply {
            savedLocation = true
            latitude = 7.0
            longitude = 6.0
        }
        lIn3 = LocationData().apply {
            savedLocation = true
            latitude = 6.0
            longitude = 4.0
        }
        lIn4 = LocationData().apply {
            savedLocation = true
            latitude = 4.0
            longitude = 4.0
        }

        lOut0 = LocationData().apply {
            savedLocation = true
            latitude = 14.0
            longitude = -4.0
        }
        lOut1 = LocationData().apply {
            savedLocation = true
            latitude = 11.0
            longitude = 0.0
        }
        lOut2 = LocationData().apply {
            savedLocation = true
            latitude = 14.0
            longitude = 3.0
        }
        lOut3 = LocationData().apply {
            savedLocation = true
            latitude = 2.0
            longitude = -4.0
        }
        lOut4 = LocationData().apply {
            savedLocation = true
            latitude = 14.0
            longitude = 22.0
        }
        lOut5 = LocationData().apply {
            savedLocation = true
            latitude = 4.0
            longitude = 14.0
        }
    }

    companion object {
        /**
         * Incremented before each sleep, so the first item of the first stream carries 1.
         * Concurrent streams draw from the same counter and interleave their values.
         */
        var fakeIndex: Int = 0
        /**
         * Holds the last position from any running stream; the next bearing is measured from it.
         */
        var prevLocation: Location? = null

        fun createRandomLocationsSubject(
            startLat: Double,
            startLon: Double,
            timeOut: Long
        ): PublishSubject<Pair<LocationData, Int>> {
            val emitter = PublishSubject.create<Pair<LocationData, Int>>()
            // Emits a fake moving location every timeOut ms, changing drift every 240 steps
            Thread {
                var lat0 = startLat
                var lon0 = startLon
                var bearing = 0f
                var div = 0.00003
                var signLon = 1.0
                var signLat = 1.0
                var tick = 0
                while (true) {
                    fakeIndex++
                    Thread.sleep(timeOut)
                    // Altitude falls in 90 to under 110, speed in 2 to under 5, and accuracy in 4
                    // to under 14.
                    val alt = (90 + Math.random() * 20)
                    val speed = (2 + Math.random() * 3).toFloat()
                    val accuracy = (4 + Math.random() * 10).toFloat()
                    val loc = LocationData()
                    tick++
                    Location("service Provider").apply {
                        latitude = lat0
                        longitude = lon0
                        altitude = alt
                        // bearingTo yields −180 to 180; negative values are shifted into 0–360, so
                        // −90 becomes 270. With no previous location, bearing keeps its last
                        // value, which is 0 on the first tick.
                        prevLocation?.also { bearing = it.bearingTo(this).let { it + if (it < 0) 360 else 0 } }
                        prevLocation = this
                    }
                    loc.apply {
                        latitude = lat0
                        longitude = lon0
                        time = System.currentTimeMillis()
                        timestamp = System.currentTimeMillis()
                        realtime = "all"
                        this.speed = speed
                        this.altitude = alt
                        this.accuracy = accuracy
                        this.bearing = bearing
                    }
                    // The first change happens at tick 240; until then both factors stay at 1.0.
                    if (tick % 240 == 0) {
                        // With four Directions values, (0..4) % 4 makes index 0 twice as likely as
                        // the others; for latDirectionIndex, (0..5) % 4 doubles indices 0
                        // and 1.
                        val lonDirectionIndex = (Math.random() * 5).toInt() % Directions.values().size
                        val latDirectionIndex = (Math.random() * 6).toInt() % Directions.values().size
                        signLon = dirSign(Directions.values()[lonDirectionIndex])
                        signLat = dirSign(Directions.values()[latDirectionIndex])
                    }

                    // The item is emitted before the coordinates advance, so the first item holds
                    // the start coordinates exactly.
                    emitter.onNext(Pair(loc, fakeIndex))

                    // The latitude step uses signLon and the longitude step uses signLat. Every
                    // factor dirSign returns is positive, so both coordinates only grow; for
                    // example, a factor from EAST moves 0.00003 × 1.5 = 0.000045 degrees per tick.
                    lat0 += div * signLon
                    lon0 += div * signLat
                }
            }.start()
            return emitter
        }

        /**
         * The when has no else branch, so adding a Directions value stops this from compiling
         * until a branch is added for it.
         */
        private fun dirSign(direction: Directions) = when (direction) {
            Directions.WEST -> 0.7
            Directions.NORTH -> 1.2
            Directions.EAST -> 1.5
            Directions.SOUTH -> 0.3
        }
    }
}
