/*
 * Manages the app's files: it builds private and external folders from the application context,
 * names per-route snapshot images and text dumps, and reads and writes them. Map images, GPX text,
 * location dumps and NMEA bytes are written through java.io streams. Most of these writes are
 * wrapped in RxJava Completable or Single, so nothing happens until a caller subscribes. Bitmap
 * loading reads the image bounds first, picks a sample size, then decodes. MediaStore queries
 * select images whose DATE_ADDED lies between two millisecond bounds converted to seconds, and
 * return paths or PhotoData built from each file's EXIF.
 */
package obdato.co.supermapper.repos

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import obdato.co.supermapper.app.SuperMapper
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.dataentities.PhotoData
import obdato.co.supermapper.extensions.croppedBitmap
import obdato.co.supermapper.supporting.SnapshotType
import obdato.co.supermapper.supporting.Utils
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.FileFilter

/**
 * Holds no state of its own; every call reaches the file system through the context getter below.
 */
object FileRepoImpl {
    /**
     * This is read from the app singleton on each access, so SuperMapper.instance must be set
     * before any method here runs.
     */
    private val context: Context
        get() = SuperMapper.instance.applicationContext

    /**
     * getDir creates this private folder when it is absent, so callers can list it at once.
     */
    internal fun appMapperDirectory(): File {
        return context.getDir("supermapper", MODE_PRIVATE)
    }


    private fun mapperDirectory3(): File {
        return File(context.filesDir.absolutePath + "/supermapper")
    }

    /**
     * The folder is created on demand so that later FileOutputStream calls can open files in it;
     * the result of mkdirs is not checked.
     */
    private fun mapperExternalDir(): File {
        val dir = File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM), "mapper")
        if (!dir.exists())
            dir.mkdirs()
        return dir
    }

    /**
     * This is the same path as mapperDirectory3, but created when missing. mapperFile resolves
     * through it, so every snapshot image lives in filesDir/supermapper.
     */
    fun mapperDirectory(): File {
        //TODO private
        val file = File(context.filesDir.absolutePath + "/supermapper")
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    private fun mapperGpxDir(): File {
        val dir = File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "mapper")
        if (!dir.exists())
            dir.mkdirs()
        return dir
    }


    /**
     * Copies each file from the getDir folder into mapperDirectory and emits each new absolute
     * path. The originals stay in place. copyTo does not overwrite, so an existing target throws
     * inside create, which RxJava delivers as onError.
     */
    fun moveAllFiles(): Observable<String> {
        return Observable.create { emitter ->
            appMapperDirectory().listFiles(FileFilter { file ->
                val copied = file.copyTo(File(mapperDirectory().absolutePath + "/" + file.name))
                emitter.onNext(copied.absolutePath)
                // The filter's return value only shapes the array that listFiles builds, and that
                // array is discarded.
                true
            })
            emitter.onComplete()
        }
    }

    internal fun mapperFile(filename: String): File {
        return File(mapperDirectory(), filename)
    }

    internal fun mapperExtFile(filename: String): File {
        return File(mapperExternalDir(), filename)
    }

    internal fun mapperGpxFile(filename: String): File {
        return File(mapperGpxDir(), filename + ".gpx")
    }

    /**
     * For example, id 42 with a type whose displayString is "route" gives "42_route.jpg".
     */
    internal fun mapperImageName(id: Long, type: SnapshotType): String {
        return "${id}_${type.displayString}.jpg"
    }

    /**
     * Resolving the path also creates the supermapper folder if it is missing.
     */
    fun routeImagePath(id: Long): String {
        return mapperFile(mapperImageName(id, SnapshotType.ROUTE)).absolutePath
    }

    internal fun mapperTxt(id: Long): String {
        return "$id.txt"
    }

    /**
     * Writes the resized bitmap twice: at quality 80 to one fixed file in filesDir, which each
     * save overwrites, and at quality 70 to the per-id, per-type file. The work runs on the io
     * scheduler and completion is observed on the main thread.
     */
    fun saveMapImage(id: Long, type: SnapshotType, bitmap: Bitmap): Completable {
        return Completable.create { emitter ->
            val file = mapperFile(mapperImageName(id, type))
            val fileDefaultLocation = File(context.filesDir, "mapbitmap.jgp")
            // If the first write throws, the per-id file is never written. Only IOException is
            // caught here; any other exception thrown in create reaches onError through RxJava.
            try {
                FileOutputStream(fileDefaultLocation).use { defaultStream ->
                    Utils.resizeBitmap(bitmap, 500)
                            .compress(Bitmap.CompressFormat.JPEG, 80, defaultStream)
                    defaultStream.flush()
                }
                FileOutputStream(file).use { mapperStream ->
                    Utils.resizeBitmap(bitmap, 500)
                            .compress(Bitmap.CompressFormat.JPEG, 70, mapperStream)
                    mapperStream.flush()
                }
                emitter.onComplete()
            } catch (e: IOException) {
                Log.e("FileRepository", e.localizedMessage)
                emitter.onError(Throwable(e.localizedMessage))
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Returns null on exception!
     */
    fun readMapImage(id: Long, type: SnapshotType): Bitmap? {
        // BitmapFactory.decodeFile returns null for a missing or undecodable file rather than
        // throwing, so most failures arrive as that null.
        val file = mapperFile(mapperImageName(id, type))
        return try {
            BitmapFactory.decodeFile(file.absolutePath)
        } catch (e: IOException) {
            Log.d("FileRepository", e.localizedMessage)
            null
        }
    }

    fun readMapImageRx(id: Long, type: SnapshotType): Single<Bitmap> {
        // No scheduler is set, so decoding runs on the subscribing thread. A null bitmap becomes
        // an error with the message "IOException".
        return Single.create {
            val res = readMapImage(id, type)
            if (res == null)
                it.onError(Throwable("IOException"))
            else
                it.onSuccess(res)
        }
    }

    fun saveGpxFile(name: String, gpxData: String): Single<String> {
        // An empty string is rejected before any file is opened. Otherwise an existing file of the
        // same name is overwritten; for example, name "ride" is written as mapper/ride.gpx under
        // the external Documents folder, and that absolute path is emitted.
        return Single.create { emitter ->
            if (gpxData.isEmpty())
                return@create emitter.onError(Throwable("gpxData empty!"))
            with(mapperGpxFile(name)) {
                FileOutputStream(this).use {
                    it.write(gpxData.toByteArray())
                    it.flush()
                }
                emitter.onSuccess(this.absolutePath)
            }
        }
    }

    fun saveLocations(locations: List<LocationData>): Completable {
        // fromAction runs the block at subscription and completes when it returns. Any exception
        // thrown inside it is delivered as the error.
        return Completable.fromAction {
            if (locations.isEmpty()) {
                Completable.error(Throwable("locations empty"))
            }
            // The first entry's routeId names the file, so routeId 7 gives "7.txt". The routeIds
            // of the other entries are not checked.
            val filename = mapperTxt(locations[0].routeId)

            val sb = StringBuilder()
            for (loc: LocationData in locations) {
                // Entries are appended with no separator, so any line breaks must come from
                // LocationData.toString.
                sb.append(loc.toString())
            }

            // openFileOutput with MODE_PRIVATE truncates the file and writes straight into
            // filesDir, not into the supermapper subfolder.
            context.openFileOutput(filename, MODE_PRIVATE).use {
                it.write(sb.toString().toByteArray())
            }
            // The same text is copied to the external DCIM mapper folder, and the log line prints
            // the path to pull it from.
            val ext = mapperExtFile(filename)
            Log.d("FileRepository", "adb pull ${ext.absolutePath}")
            FileOutputStream(ext).use {
                it.write(sb.toString().toByteArray())
                it.flush()
            }
            Completable.complete()
        }
    }


    /**
     * Null, like loadBitmapFromFile, for a missing or undecodable file.
     */
    fun loadBitmapFromFileCircle(pathName: String, width: Int, density: Float): Bitmap? {
        return loadBitmapFromFile(pathName, width, density)?.croppedBitmap()
    }

    fun loadBitmapFromFile(pathName: String, width: Int, density: Float): Bitmap? {
        // This is a two-pass decode. The first pass, with inJustDecodeBounds, only fills in the
        // image size, without allocating pixels.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(pathName, options)
        // The target width in pixels is width × density, truncated; for example, 48 × 2.75 gives
        // 132.
        options.inSampleSize = Utils.calculateInSampleSize(options, (width * density).toInt())
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        options.inJustDecodeBounds = false
        // The second pass decodes the subsampled pixels as ARGB_8888. A missing or undecodable
        // file yields null here too.
        return BitmapFactory.decodeFile(pathName, options)
    }

    fun loadBitmapFromFileRx(pathName: String, width: Int, density: Float = 1f): Single<Bitmap> {
        return Single.create {
            // density defaults to 1, so width is taken as pixels. A null decode becomes an error
            // instead of a success.
            val bitmap = loadBitmapFromFile(pathName, width, density) ?: return@create it.onError(Throwable("IOException"))
            it.onSuccess(bitmap)
        }
    }

    fun loadBitmapFromFileCircleRx(pathName: String, width: Int, density: Float): Single<Bitmap> {
        return Single.create {
            // Unlike loadBitmapFromFileCircle, null is checked before cropping, and only a decoded
            // bitmap is cropped.
            val bitmap = loadBitmapFromFile(pathName, width, density) ?: return@create it.onError(Throwable("IOException"))
            it.onSuccess(bitmap.croppedBitmap())
        }
    }


    fun saveNmea(byteArray: ByteArray) {
        // The name is "nmea_" followed by the current epoch milliseconds, with no extension. The
        // write runs on the caller's thread, and an IOException propagates to the caller.
        val nmea = mapperExtFile("nmea_" + System.currentTimeMillis())
        Log.d("FileRepository", "adb pull ${nmea.absolutePath}")

        FileOutputStream(nmea).use {
            it.write(byteArray)
            it.flush()
        }
    }

    fun getMediaPhotosSingle(from: Long, to: Long): Single<List<PhotoData>> {
        return Single.create {
            val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val projection = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            val selection = MediaStore.Images.Media.DATE_ADDED + " >= ?  AND " + MediaStore.Images.Media.DATE_ADDED + " <= ?"
            // DATE_ADDED is stored in seconds while the bounds arrive in milliseconds, so 1500000
            // ms becomes "1500". Both bounds are inclusive.
            val selectionArgs = arrayOf("" + from / 1000, "" + to / 1000)
            // The sort order is null, so rows come in the provider's default order.
            val cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
            val columnPath = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)

            val filtred = mutableListOf<PhotoData>()
            try {
                while (cursor.moveToNext()) {
                    val currentfile = cursor.getString(columnPath)
                    // Position comes from Utils.getExifLatLng. Altitude, bearing and speed fall
                    // back to 0 when their EXIF tags are absent. The photo's time is the file's
                    // lastModified, not the EXIF date.
                    val latLng = Utils.getExifLatLng(currentfile)
                    val exif = ExifInterface(currentfile)
                    val alt = exif.getAltitude(0.0)
                    val bearing = exif.getAttributeDouble(ExifInterface.TAG_GPS_DEST_BEARING, 0.0).toFloat()
                    val speed = exif.getAttributeDouble(ExifInterface.TAG_GPS_SPEED, 0.0).toFloat()
                    val originalFile = File(currentfile)
                    filtred.add(PhotoData(currentfile,
                            originalFile.lastModified(),
                            latLng.latitude,
                            latLng.longitude,
                            alt,
                            speed,
                            bearing))
                    //TODO isDuplicate
                }
            } finally {
                // The cursor is closed even when reading EXIF throws; that exception then reaches
                // the Single as its error.
                cursor.close()
            }
            it.onSuccess(filtred.toList())
        }
    }

    //TODO use only for debug
    fun getPhotosRx(from: Long, to: Long): Observable<String> {
        // Emits only the file paths, with no EXIF reading.
        return Observable.create { emitter: ObservableEmitter<String> ->
            val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val projection = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
            val selection = MediaStore.Images.Media.DATE_ADDED + " >= ?  AND " + MediaStore.Images.Media.DATE_ADDED + " <= ?"
            val selectionArgs = arrayOf(("" + from / 1000), ("" + to / 1000))
            val cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
            val columnPath = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)

            val filtred = mutableListOf<String>()
            if (cursor == null)
                emitter.onError(Throwable("query returned null cursor"))
            // CreateEmitter disposes itself after onComplete or onError, so this cancellable
            // closes the cursor on completion as well as on disposal.
            emitter.setCancellable {
                cursor.close()
            }

            // Disposal ends the loop before the closed cursor is read again.
            while (!emitter.isDisposed && cursor.moveToNext()) {
                val currentfile = cursor.getString(columnPath)

                if (!emitter.isDisposed)
                    emitter.onNext(currentfile)
            }
            emitter.onComplete()
        }
    }

    //TODO move to RxCall.

    fun getPhotos(from: Long, to: Long): List<String> {
        // This runs synchronously, doing the query and the EXIF reads on the calling thread.
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
        val selection = MediaStore.Images.Media.DATE_ADDED + " >= ?  AND " + MediaStore.Images.Media.DATE_ADDED + " <= ?"
        val selectionArgs = arrayOf(("" + from / 1000), ("" + to / 1000))
        val cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
        val columnPath = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)

        val filtred = mutableListOf<String>()
        try {
            while (cursor.moveToNext()) {
                val currentfile = cursor.getString(columnPath)

                val latLng = Utils.getExifLatLng(currentfile)
                val exif = ExifInterface(currentfile)
                val lat = latLng.latitude
                val lng = latLng.longitude
                // Each row's coordinates and path are printed to stdout, but only the path is
                // collected.
                println("" + lat + " " + lng + " " + currentfile)
                filtred.add(currentfile)
                //TODO isDuplicate
            }
        } finally {
            // The cursor is closed even when an EXIF read throws, and the exception then
            // propagates to the caller.
            cursor.close()
        }
        return filtred.toList()
    }

}
