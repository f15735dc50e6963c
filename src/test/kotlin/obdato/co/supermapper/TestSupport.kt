package obdato.co.supermapper

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.location.GnssStatus
import android.location.Location
import android.location.LocationManager
import android.os.HandlerThread
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import obdato.co.supermapper.app.SuperMapper
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.repos.SuperMapperDatabase
import obdato.co.supermapper.services.GPSService
import obdato.co.supermapper.ui.mapscene.MapActivity
import obdato.co.subtitledbtn.SubtitledButton
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf

/** The Application that Robolectric built from the manifest, as the app sees it. */
fun app(): SuperMapper = RuntimeEnvironment.getApplication() as SuperMapper

/** Room refuses the main thread, which is the test's own: run the query on io and wait. */
fun <T> Single<T>.await(): T = subscribeOn(Schedulers.io()).blockingGet()

/** Runs what the repositories posted to their database worker threads. */
fun HandlerThread.drain() = shadowOf(looper).idle()

/**
 * The database is a process-wide singleton, and a test's Application lives in its own files dir:
 * close it after each test so that the next Application opens its own.
 */
fun closeDatabase() {
    val field = SuperMapperDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as SuperMapperDatabase?)?.close()
    field.set(null, null)
}

fun fix(latitude: Double, longitude: Double, time: Long, accuracy: Float = 5f) = LocationData().apply {
    this.latitude = latitude
    this.longitude = longitude
    this.time = time
    timestamp = time
    this.accuracy = accuracy
    realtime = "legacy"
}

/** Runs what is posted to the main thread. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Lets io work finish and its results reach the main thread, until [done] or 10 s have passed. */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        Thread.sleep(10)
    }
    check(done()) { "timed out" }
}

fun locationManager() = app().getSystemService(Context.LOCATION_SERVICE) as LocationManager

/** A fix from the GPS receiver, through the platform LocationManager, as the device gives it. */
fun gpsFix(latitude: Double, longitude: Double, accuracy: Float = 5f, speed: Float = 0f, bearing: Float = 0f,
           time: Long = System.currentTimeMillis()) {
    // A second later, as the receiver reports: LocationManager drops fixes closer than minTime.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
    shadowOf(locationManager()).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        this.accuracy = accuracy
        this.speed = speed
        this.bearing = bearing
        altitude = 100.0
        this.time = time
        elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
    })
    idle()
}

/** The receiver sees [total] satellites and uses the first [usedInFix] of them in its fix. */
fun simulateSatellites(total: Int, usedInFix: Int) = shadowOf(locationManager()).simulateGnssStatus(GnssStatus.Builder().apply {
    (1..total).forEach { addSatellite(GnssStatus.CONSTELLATION_GPS, it, 30f, 45f, 90f, true, true, it <= usedInFix, false, 0f, false, 0f) }
}.build())

/**
 * Opens the launcher activity as a phone would: the location and storage permissions granted,
 * GPS on, and GPSService created, started and bound when the activity asks for it.
 */
fun launchMap(): Pair<ActivityController<MapActivity>, ServiceController<GPSService>> {
    val app = app()
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    val service = Robolectric.buildService(GPSService::class.java).create()
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, GPSService::class.java), service.get().onBind(Intent()))
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<MapActivity>, launch).setup()
    val started = shadowOf(app).nextStartedService
    service.withIntent(started).startCommand(0, 1)
    idle()
    return activity to service
}

/** The texts a person sees on the screen, in layout order. */
fun visibleTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is SubtitledButton -> listOf(view.text)
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The saved places, newest first, as the database holds them. */
fun savedPlaces(): List<LocationData> = app().repository.locationsRepo.getUserSavedLocations(0, Long.MAX_VALUE).await()

/** Taps the emoji chooser's [tab], then the emoji at [index] of its grid, once the grid shows it. */
fun pickEmoji(chooser: obdato.co.emojischooser.EmojiChooserView, tab: Int, index: Int) {
    chooser.findViewById<android.support.design.widget.BottomNavigationView>(R.id.emoNavigation).selectedItemId = tab
    waitFor { chooser.grid.childCount > index }
    chooser.grid.getChildAt(index).performClick()
}
