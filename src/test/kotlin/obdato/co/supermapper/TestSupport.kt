package obdato.co.supermapper

import android.os.HandlerThread
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import obdato.co.supermapper.app.SuperMapper
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.repos.SuperMapperDatabase
import org.robolectric.RuntimeEnvironment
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
