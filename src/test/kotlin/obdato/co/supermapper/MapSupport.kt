package obdato.co.supermapper

import android.app.Dialog
import android.app.DialogFragment
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.EditText
import android.widget.GridView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapObjects
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polyline
import obdato.co.supermapper.ui.mapscene.MapActivity
import obdato.co.supermapper.ui.mapscene.mapsfragment.MapsFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** The map screen's map fragment, once its GoogleMap is ready. */
fun MapActivity.maps(): MapsFragment {
    val maps = fragmentManager.findFragmentById(R.id.mapFragment) as MapsFragment
    waitFor { maps.map != null }
    return maps
}

fun MapActivity.click(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

/** Answers the record dialog: an optional name typed (no Enter), a transport picked, then Start or Stop. */
fun MapActivity.record(name: String? = null, transport: Int? = null) {
    click(R.id.recordBtn)
    val dialog = dialogFragment("DialogRecord").view
    name?.let { dialog.findViewById<EditText>(R.id.recordTrackName).setText(it) }
    transport?.let {
        val grid = dialog.findViewById<GridView>(R.id.recordGridView)
        waitFor { grid.childCount > it }
        grid.performItemClick(grid.getChildAt(it), it, 0)
    }
    dialog.findViewById<View>(R.id.recordStart).performClick()
    idle()
}

/** [gpsFix], after waiting out the screen's throttling of fixes, which runs on real time. */
fun gpsFixAt(latitude: Double, longitude: Double, accuracy: Float = 5f, speed: Float = 0f, bearing: Float = 0f,
             time: Long = System.currentTimeMillis()) {
    Thread.sleep(550)
    gpsFix(latitude, longitude, accuracy, speed, bearing, time)
}

/** What the stand-in map holds: its markers or polylines, in the order they were added. */
private fun GoogleMap.held(field: String): List<Any> {
    val objects = GoogleMap::class.java.getDeclaredField("objects").apply { isAccessible = true }.get(this)
    return (MapObjects::class.java.getDeclaredField(field).apply { isAccessible = true }.get(objects) as List<*>).map { it!! }
}

val GoogleMap.markers get() = held("markers").map { it as Marker }
val GoogleMap.polylines get() = held("polylines").map { it as Polyline }

/** A finger on the map at [at]: a tap, or, with [hold], a long press. */
fun MapsFragment.touch(at: LatLng, hold: Boolean = false) {
    val p = map!!.projection.toScreenLocation(at)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50L)) // not a double tap
    val down = SystemClock.uptimeMillis()
    view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, p.x.toFloat(), p.y.toFloat(), 0))
    if (hold) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
    view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, p.x.toFloat(), p.y.toFloat(), 0))
    idle()
}

/** A finger put down on the bar at [progress] and lifted. */
fun SeekBar.slideTo(progress: Int) {
    val x = paddingLeft + (width - paddingLeft - paddingRight) * progress.toFloat() / max
    val t = SystemClock.uptimeMillis()
    dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, height / 2f, 0))
    dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, height / 2f, 0))
    idle()
}

/** The platform dialog on top. */
fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

fun Dialog?.click(id: Int) {
    this!!.findViewById<View>(id).performClick()
    idle()
}

/** Picks the radio button labelled [label] in a radio-group dialog. */
fun Dialog?.pick(label: String) {
    val group = this!!.findViewById<RadioGroup>(R.id.radio_group)
    (0 until group.childCount).map { group.getChildAt(it) as RadioButton }.first { it.text == label }.performClick()
    idle()
}

/** The dialog fragment shown under [tag], once it is. */
fun MapActivity.dialogFragment(tag: String): DialogFragment {
    waitFor { fragmentManager.findFragmentByTag(tag)?.view != null }
    return fragmentManager.findFragmentByTag(tag) as DialogFragment
}

/**
 * The phone's MediaStore, as FileRepoImpl queries it: the images added between two times (in
 * seconds). Register it with [mediaStore].
 */
class MediaStoreStandIn : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME)).apply {
                photos.filter { it.second in args!![0].toLong()..args[1].toLong() }.forEach { addRow(arrayOf(it.first.absolutePath, "Camera")) }
            }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        val photos = mutableListOf<Pair<File, Long>>()
    }
}

/** Registers the MediaStore with these photos, each with the second it was added. */
fun mediaStore(vararg photos: Pair<File, Long>) {
    MediaStoreStandIn.photos.apply { clear(); addAll(photos) }
    Robolectric.setupContentProvider(MediaStoreStandIn::class.java, MediaStore.AUTHORITY)
}

/** A JPEG as a camera writes it, with the GPS position in its EXIF tags. */
fun writeJpeg(file: File, latitude: Double, longitude: Double): File {
    file.parentFile!!.mkdirs()
    file.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    ExifInterface(file.absolutePath).apply {
        fun dms(degrees: Double) = Math.round(degrees * 3_600_000).let { "${it / 3_600_000}/1,${it / 60_000 % 60}/1,${it % 60_000}/1000" }
        setAttribute(ExifInterface.TAG_GPS_LATITUDE, dms(latitude))
        setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N")
        setAttribute(ExifInterface.TAG_GPS_LONGITUDE, dms(longitude))
        setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E")
        saveAttributes()
    }
    return file
}
