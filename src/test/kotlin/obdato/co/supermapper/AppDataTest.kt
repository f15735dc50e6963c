/*
 * Checks the application's data layer under Robolectric. Startup must wire the database into the
 * repositories, and places, routes and route points must read back. A hand-built version 9
 * database must migrate to 12, settings must save and default as expected, and GPX output must
 * order its points by time. Each test gets the app through app(), and the database is closed after
 * each one.
 */
package obdato.co.supermapper

import android.database.sqlite.SQLiteDatabase
import obdato.co.gpxexport.GpxConverter
import obdato.co.gpxexport.GpxLocation
import obdato.co.supermapper.repos.RoutesRepoImpl
import obdato.co.supermapper.repos.SharedPrefsRepository
import obdato.co.supermapper.supporting.GpsProvider
import obdato.co.supermapper.supporting.TransportType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDataTest {

    @After
    fun tearDown() = closeDatabase()

    @Test
    fun startBuildsTheDatabaseAndRepositories() {
        val app = app()
        // Identity, not equality: the aggregate repository hands out the very instances the app
        // holds.
        assertTrue(app.repository.locationsRepo === app.localRepo)
        assertTrue(app.repository.routesRepo === app.routesRepo)
        assertEquals("supermapper.db", app.db.openHelper.databaseName)
    }

    @Test
    fun placesAndRoutesReadBack() {
        val repo = app().repository
        // Time 1000 falls inside the 0 to 2000 window read below; savedLocation marks it as a user
        // place.
        val place = fix(52.2, 20.9, 1_000).apply { savedLocation = true; name = "Home" }
        val id = repo.locationsRepo.insertLocation(place).await()
        val saved = repo.locationsRepo.getUserSavedLocations(0, 2_000).await()
        assertEquals(listOf("Home"), saved.map { it.name })
        assertEquals(id, saved[0].id)

        // The route id is 5000, the key getRoute and getRouteLocations use below. The worker
        // thread is drained before the read, so getRoute comes after addRoute's work.
        repo.routesRepo.addRoute(5_000, "Morning", TransportType.BIKE)
        (repo.routesRepo as RoutesRepoImpl).workerThread.drain()
        val route = repo.routesRepo.getRoute(5_000).await()
        assertEquals("Morning", route.routeName)
        // The route keeps the type's display string, not the enum name.
        assertEquals(TransportType.BIKE.displayString, route.transportType)

        repo.locationsRepo.insertLocation(fix(52.3, 21.0, 6_000).apply { routeId = 5_000 }).await()
        val track = repo.locationsRepo.getRouteLocations(5_000, 100f).await()
        assertEquals(listOf(52.3), track.map { it.latitude })
    }

    @Test
    fun aVersion9DatabaseIsMigratedTo12() {
        // Closes the database app() may hold open, so the file can be replaced before startup runs
        // again.
        closeDatabase()
        val app = app()
        // Deletes any existing file so the hand-made version 9 schema below is the only one.
        val file = app.getDatabasePath("supermapper.db").apply { parentFile!!.mkdirs(); delete() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `LocationData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `realtime` TEXT NOT NULL, `name` TEXT NOT NULL, `savedLocation` INTEGER NOT NULL, `speed` REAL NOT NULL, `bearing` REAL NOT NULL, `altitude` REAL NOT NULL, `time` INTEGER NOT NULL, `accuracy` REAL NOT NULL, `routeName` TEXT NOT NULL, `routeId` INTEGER NOT NULL, `rating` REAL NOT NULL, `photoUrl` TEXT NOT NULL, `mapWithPhotoUrl` TEXT NOT NULL, `thumUrl` TEXT NOT NULL, `mapUrl` TEXT NOT NULL)")
            db.execSQL("CREATE TABLE `Route` (`length` REAL NOT NULL, `timestampEnd` INTEGER NOT NULL, `transportType` TEXT NOT NULL, `mapUrl` TEXT NOT NULL, `maxSpeed` REAL NOT NULL, `id` INTEGER NOT NULL, `timeCreated` INTEGER NOT NULL, `rating` INTEGER NOT NULL, `routeName` TEXT NOT NULL, PRIMARY KEY(`id`))")
            db.execSQL("INSERT INTO LocationData VALUES (1, 52.0, 21.0, 7, 'legacy', 'Old place', 1, 0, 0, 0, 7, 3, '', 0, 0, '', '', '', '')")
            // Route values follow the declared column order, so the sixth value, 8, is the id read
            // back below; the location row has id 1.
            db.execSQL("INSERT INTO Route VALUES (1200, 9, 'Car', '', 20, 8, 8, 3, 'Old route')")
            db.version = 9
        }
        // Startup opens the file at version 9 and has to migrate it to 12 before the reads below.
        app.onCreate()

        val place = app.localRepo.getLocationById(1).await()
        assertEquals("Old place", place.name)
        // Columns added by the migration hold null for old rows.
        assertEquals(null, place.emojiCode)
        val route = app.routesRepo.getRoute(8).await()
        assertEquals("Old route", route.routeName)
        assertEquals(null, route.averageSpeed)
        val db = app.db.openHelper.readableDatabase
        assertEquals(12, db.version)
        // Each query fails if the migrated schema lacks the columns it names.
        db.query("SELECT emojiCode, idleTime FROM LocationData").close()
        db.query("SELECT averageSpeed, movingTime FROM Route").close()
    }

    @Test
    fun settingsReadBackThroughTheirProperties() {
        // Called for its side effect of starting the app before the preferences are touched.
        app()
        SharedPrefsRepository.saveSleepTime(5_000)
        SharedPrefsRepository.saveMinMove(2.5)
        SharedPrefsRepository.saveGpsProvider(GpsProvider.play)
        assertEquals(5_000L, SharedPrefsRepository.sleepTime)
        assertEquals(2.5, SharedPrefsRepository.minMove, 0.0)
        assertEquals(GpsProvider.play, SharedPrefsRepository.gpsProvider)
        // The provider also reads back through the Rx single, not only through the property.
        assertEquals(GpsProvider.play, SharedPrefsRepository.gpsProviderRx.blockingGet())
    }

    @Test
    fun settingsDefaultsBeforeAnySave() {
        app()
        // Nothing is saved in this test, so each getter falls back to its default.
        assertEquals(10, SharedPrefsRepository.accuracy)
        assertEquals(1000L, SharedPrefsRepository.sleepTime)
        assertEquals(GpsProvider.legacy, SharedPrefsRepository.gpsProvider)
        assertEquals(6, SharedPrefsRepository.minDistanceRx.blockingGet())
        assertTrue(SharedPrefsRepository.rangeSlider)
    }

    @Test
    fun gpxHasTheTrackPointsInTimeOrder() {
        // Points are passed newest first. The output lists them by time, so 52.1 (1000 ms) comes
        // before 52.2 (2000 ms).
        val gpx = GpxConverter().toGpx("Ride", 0, listOf(
                GpxLocation(52.2, 20.9, 100.0, 2_000), GpxLocation(52.1, 20.8, 90.0, 1_000)))
        assertTrue(gpx.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gpx version=\"1.1\""))
        assertTrue(gpx.contains("xmlns=\"http://www.topografix.com/GPX/1/1\""))
        assertTrue(gpx.trimEnd().endsWith("</gpx>"))
        assertTrue(gpx.indexOf("<name>Ride</name>") > gpx.indexOf("</metadata>"))
        assertTrue(gpx.indexOf("lat=\"52.100000\"") < gpx.indexOf("lat=\"52.200000\""))
        // 1000 ms is written as one whole second after the epoch, in UTC with a Z suffix.
        assertTrue(gpx.contains("<time>1970-01-01T00:00:01Z</time>"))
    }
}
