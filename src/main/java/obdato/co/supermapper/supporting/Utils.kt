/*
 * Geometry, formatting, file and sharing helpers for recorded routes, held in one
 * stateless-looking object whose distance helpers all write into one shared two-slot float buffer.
 * Route statistics (length, idle time, top speed) walk LocationData lists in the order given and
 * measure consecutive pairs with Location.distanceBetween. Drawing goes from
 * multiPolylinesFromLocations through locationsByFrequency and appendNextFirst to
 * polylineFromLocations, so time buckets become joined map segments. Bounds come from the
 * extremeLocation family via southWest and northEast. File helpers return RxJava Singles, and
 * exportToGpx runs its whole pipeline on the io scheduler and only logs the result.
 */
package obdato.co.supermapper.supporting

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.support.v4.content.ContextCompat
import android.support.v4.content.FileProvider
import android.util.Log

import obdato.co.gpxexport.GpxConverter
import obdato.co.gpxexport.GpxLocation
import obdato.co.supermapper.R
import obdato.co.supermapper.app.SuperMapper
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.dataentities.Route
import obdato.co.supermapper.repos.FileRepoImpl

import com.facebook.messenger.ShareToMessengerParams
import com.facebook.share.model.ShareMessengerGenericTemplateContent
import com.facebook.share.model.ShareMessengerGenericTemplateElement
import com.facebook.share.model.ShareMessengerURLActionButton
import com.facebook.share.widget.MessageDialog
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import com.google.android.gms.maps.model.VisibleRegion

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Utils {
    /**
     * Shared output buffer for Location.distanceBetween and ExifInterface.getLatLong. Every
     * distance helper overwrites slot 0 and getExifLatLng overwrites both slots, so a caller must
     * read a result before calling another helper that uses it.
     */
    private val latLngResultArray = FloatArray(2)

    /**
     * Keeps the aspect ratio by scaling the height by the same factor as the width. For example,
     * an 800x600 bitmap resized to 400 gets a ratio of 0.5 and comes out 400x300. Passing false as
     * the filter flag selects unfiltered scaling.
     */
    fun resizeBitmap(bitmap: Bitmap, outputWidth: Int): Bitmap {
        val ratio: Double = outputWidth.toDouble() / bitmap.width

        return Bitmap.createScaledBitmap(bitmap, outputWidth, (bitmap.height * ratio).toInt(), false)
    }

    /**
     * Returns the shared buffer itself rather than a copy, so its contents are whatever the most
     * recent helper call wrote.
     */
    fun getLatLngResultArray(): FloatArray {
        return latLngResultArray
    }

    /**
     * Emits a File object in the public pictures directory. Nothing is written to disk and the
     * directory is not created here. Work runs on whichever scheduler subscribes.
     */
    fun createFile(name: String, activity: Activity): Single<File> {
        return Single.create<File> { emitter: SingleEmitter<File>? ->
            activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            val pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            emitter!!.onSuccess(File(pictureDir, name))
        }
    }

    /**
     * Pairs the file with a content URI from the FileProvider authority. getUriForFile throws
     * IllegalArgumentException when the file lies outside the provider's configured paths, and the
     * Single then errors. Subscription happens on the io scheduler.
     */
    fun createPhotoUri(name: String, activity: Activity): Single<Pair<Uri, File>> {
        return createFile(name, activity)
                .map {
                    return@map Pair(FileProvider.getUriForFile(activity.applicationContext,
                            "obdato.co.supermapper.fileprovider", it), it)
                }.subscribeOn(Schedulers.io())
    }

    fun createPhotoUri1(name: String, activity: Activity): Single<Pair<Uri, File>> {
        return createFile(name, activity)
                .map {
                    return@map Pair(FileProvider.getUriForFile(activity.applicationContext,
                            "obdato.co.supermapper.fileprovider", it), it)
                }.subscribeOn(Schedulers.io())
    }

    /**
     * Unlike createFile, this creates the public pictures directory when it is missing. The image
     * file itself is still not created.
     */
    private fun getPhotoFile(name: String): File {
        var pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        var file = File(pictureDir, name)
        if (!pictureDir.exists()) {
            pictureDir.mkdirs()
        }
        return file
    }

    /**
     * Creates a real empty file in the app-specific pictures directory. createTempFile inserts
     * generated digits between the timestamp prefix and ".jpg", so calls within the same second
     * still get distinct names. If it throws, Single.create passes the exception to onError.
     */
    fun createImageFile(activity: Activity): Single<File> {
        return Single.create<File> { emitter: SingleEmitter<File>? ->
            val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            val imageFileName: String = "${timeStamp}_"

            val storageDir: File? = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            val image: File = File.createTempFile(imageFileName, /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            )

            emitter!!.onSuccess(image)
        }
    }

    /**
     * Two calls within the same second return the same name, because the timestamp has one-second
     * resolution.
     */
    fun createImageName(): String {
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        return "${timeStamp}.jpg"
    }

    /**
     * Turns epoch milliseconds into local time using the device's default locale and time zone,
     * for example "2020-01-31 14:05:09".
     */
    fun formatDate(date: Long): String {
        val convertedDate = Date(date)
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(convertedDate)
    }

    /**
     * Uses only hyphens as separators, so the result contains no spaces or colons.
     */
    fun formattedDate(date: Date): String {
        return SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(date)
    }

    /**
     * Returns the distance in metres from the north-east corner of the visible bounds to their
     * center, which is half the diagonal. The value is read from the shared buffer after the last
     * distanceBetween call.
     */
    fun halfDiameterMeters(visibleRegion: VisibleRegion): Float {
        val ne = visibleRegion.latLngBounds.northeast
        val sw = visibleRegion.latLngBounds.southwest
        val c = visibleRegion.latLngBounds.center

        Location.distanceBetween(ne.latitude, ne.longitude, sw.latitude, sw.longitude, latLngResultArray)
        Location.distanceBetween(ne.latitude, ne.longitude, c.latitude, c.longitude, latLngResultArray)

        return latLngResultArray[0]
    }

    /**
     * Adds up only the positive idleTime values. A null list, or one with no positive idle times,
     * gives 0 instead of letting reduce throw on an empty list.
     */
    fun measureIdleTime(locations: List<LocationData>?): Long {
        if (locations == null) return 0L
        val idleTimes = locations.filter { it.idleTime != null && it.idleTime!! > 0L }.map { it.idleTime ?: 0L }
        if (idleTimes.isEmpty()) return 0L
        return idleTimes.reduce { acc, l -> acc + l }
    }

    /**
     * Sums the geodesic distances in metres between consecutive points in list order, without
     * sorting by time. A single point gives 0.0. Each step reads slot 0 of the shared buffer right
     * after writing it.
     */
    fun measureRouteLength(locations: List<LocationData>?): Double {
        if (locations == null) return 0.0
        if (locations.size < 1) return 0.0

        var distance = 0.0
        var previousLatitude = 0.0
        var previousLongitude = 0.0
        var startMillis = System.currentTimeMillis()
        for (idx in locations.indices) {
            if (idx == 0) {
                previousLatitude = locations[idx].latitude
                previousLongitude = locations[idx].longitude
                continue
            }
            val currentLatitude = locations[idx].latitude
            val currentLongitude = locations[idx].longitude

            Location.distanceBetween(previousLatitude, previousLongitude,
                    currentLatitude, currentLongitude, latLngResultArray)

            distance += latLngResultArray[0]

            previousLongitude = currentLongitude
            previousLatitude = currentLatitude
        }
        val elapsedMillis = System.currentTimeMillis() - startMillis
        // Logs the timing only when the list size is a multiple of 200, which keeps debug output
        // sparse on long routes.
        if (locations.size % 200 == 0) {
            Log.d("Utils", "measuring locations time: $elapsedMillis number of locations: ${locations.size}")
        }
        return distance
    }

    /**
     * Fire-and-forget export. The route and its locations are fetched in parallel with zip, and
     * locations are filtered by the repository's accuracy setting. Points become GpxLocation
     * values, the route is serialized with its name and creation time, and the text is saved
     * through FileRepoImpl. Errors are only logged, and the returned Disposable is not kept.
     */
    fun exportToGpx(routeId: Long) {
        val repo = SuperMapper.instance.repository

        Single.zip(repo.routesRepo.getRoute(routeId),
                repo.locationsRepo.getRouteLocations(routeId, repo.accuracy.toFloat()),
                BiFunction { route: Route, locations: List<LocationData> ->
                    var start = System.currentTimeMillis()
                    val gpxConverter = GpxConverter()
                    val convertedLocations = locations.map { GpxLocation(it.latitude, it.longitude, it.altitude, it.timestamp) }
                    val gpxContent = gpxConverter.toGpx(route.routeName, route.timeCreated, convertedLocations)
                    Log.d("Utils", "converted in : ${System.currentTimeMillis() - start} \n")
                    return@BiFunction Pair(route, gpxContent)
                }).flatMap { FileRepoImpl.saveGpxFile(it.first.routeName, it.second) }
                .subscribeOn(Schedulers.io())
                .subscribe({ path ->
                    Log.d("TAG", "saved route:\nadb pull $path")
                }, {
                    Log.e("Utils", "line 178: ${it.message}")
                })
    }

    /**
     * Copies only latitude and longitude; altitude and time are dropped.
     */
    fun locationDataToLatLng(locationData: LocationData): LatLng {
        return LatLng(locationData.latitude, locationData.longitude)
    }

    /**
     * Returns metres as a Double, read from slot 0 of the shared buffer.
     */
    fun distanceBetweenLocations(loc1: LocationData, loc2: LocationData): Double {

        Location.distanceBetween(loc1.latitude, loc1.longitude, loc2.latitude, loc2.longitude, latLngResultArray)

        return latLngResultArray[0].toDouble()
    }

    /**
     * Returns (manufacturer, model), except when the model already begins with the manufacturer
     * string. Then both slots hold the model. For example, manufacturer "Acme" with model "Acme
     * X1" gives ("Acme X1", "Acme X1").
     */
    fun getDeviceName(): Pair<String, String> {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return if (model.startsWith(manufacturer)) {
            Pair(model, model)
        } else {
            Pair(manufacturer, model)
        }
    }

    /**
     * True if any Build field matches one of the listed patterns. Because && binds tighter than
     * ||, BRAND and DEVICE must both start with "generic" for that clause to count.
     */
    fun isEmulator(): Boolean {
        return (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || "google_sdk" == Build.PRODUCT)
    }

    fun distanceBetween(loc1: LatLng, loc2: LatLng): Double {
        Location.distanceBetween(loc1.latitude, loc1.longitude, loc2.latitude, loc2.longitude, latLngResultArray)
        return latLngResultArray[0].toDouble()
    }

    /**
     * Builds bounds from the most southerly and westerly values and the most northerly and
     * easterly values, padded by 0.002 degrees on each side. An empty list throws inside
     * extremeLocation.
     */
    fun boundsFromLocations(locations: List<LocationData>): LatLngBounds {
        val locationCopy = locations.toList()
        val swCorner = southWest(locationCopy)
        val neCorner: LocationData = northEast(locationCopy)
        val offset = 0.002
        return LatLngBounds(LatLng(swCorner.latitude - offset, swCorner.longitude - offset),
                LatLng(neCorner.latitude + offset, neCorner.longitude + offset))
    }

    /**
     * Accepts any type: non-numbers give "--", and numbers are truncated to Int seconds. Minutes
     * and seconds are zero-padded and the hour part is omitted when it is 0. For example, 3725
     * gives "1:02:05" and 125 gives "02:05".
     */
    fun <T> formatTime(seconds: T): String {
        if (seconds !is Number) return "--"
        val durationInSeconds: Int = seconds.toInt()
        val hrs = durationInSeconds / 3600
        val secondsLeft = durationInSeconds - hrs * 3600
        val mins = secondsLeft / 60
        val finalHrs = "%d".format(hrs)
        val finalMins = "%02d".format(mins)
        val finalSeconds = "%02d".format(secondsLeft - mins * 60)
        return if (hrs == 0) "$finalMins:$finalSeconds" else "$finalHrs:$finalMins:$finalSeconds"
    }

    /**
     * Pads minutes and seconds with spaces rather than zeros. Under a minute it shows seconds only
     * (45 gives "45 sec"). Under an hour it shows minutes only and drops the seconds (125 gives "
     * 2 min"). Longer durations give h:mm:ss with space padding.
     */
    fun formatTimeSeconds(seconds: Int): String {
        val durationInSeconds: Int = seconds
        val hrs = durationInSeconds / 3600
        val secondsLeft = durationInSeconds - hrs * 3600
        val mins = secondsLeft / 60
        val finalHrs = "%d".format(hrs)
        val finalMins = "%2d".format(mins)
        val finalSeconds = "%2d".format((secondsLeft - mins * 60))
        return when {
            hrs == 0 && mins == 0 -> "$finalSeconds sec"
            hrs == 0 -> "$finalMins min"
            else -> "$finalHrs:$finalMins:$finalSeconds"
        }
    }

    /**
     * Takes the highest speed between consecutive points in list order. Fewer than two points
     * gives 0.0. For example, 100 m covered over 8000 ms gives 12.5 m/s.
     */
    fun routeMaxSpeedMS(locations: List<LocationData>): Double {
        if (locations.size < 2) return 0.0
        var maxSpeed = 0.0

        (1..locations.size - 1).forEach { idx ->
            val loc1 = locations[idx - 1]
            val loc2 = locations[idx]

            val distance = distanceBetweenLocations(loc1, loc2)
            // Times are in milliseconds and the speed in metres per second. Points with equal
            // timestamps give no speed.
            val time = (loc2.time - loc1.time) / 1000.0
            val speed = distance / time

            // The time > 0 check also rejects pairs whose timestamps go backwards. It also
            // discards the infinite or NaN speed produced when the division is by zero.
            if (time > 0 && speed > maxSpeed) maxSpeed = speed
        }

        return maxSpeed
    }

    /**
     * Returns null for an empty list. Otherwise it returns clickable, round-capped options 15 px
     * wide, coloured from the appBlue resource, that join the points in list order. The container
     * also carries the first location.
     */
    fun polylineFromLocations(locations: List<LocationData>): PolylineDataContainer? {
        if (locations.isEmpty()) return null

        val lineColor = ContextCompat.getColor(SuperMapper.instance.applicationContext, R.color.appBlue)

        val polylinePoints = mutableListOf<LatLng>()
        val polylineOptions = PolylineOptions()
        polylineOptions.clickable(true)

        polylineOptions.startCap(RoundCap())
        polylineOptions.endCap(RoundCap())

        locations.forEach {
            val point = LatLng(it.latitude, it.longitude)
            polylinePoints.add(point)
            polylineOptions.add(point)
        }

        polylineOptions.width(15f).color(lineColor)
        return PolylineDataContainer(polylineOptions, locations[0])
    }

    /**
     * Drops points that carry a photo (non-empty photoUrl) and buckets the rest by time. Buckets
     * are ordered by their key and each is sorted by time. appendNextFirst then repeats each
     * bucket's first point at the end of the previous bucket, so the drawn segments touch.
     */
    fun multiPolylinesFromLocations(locations: List<LocationData>, frequency: Long): List<PolylineDataContainer> {
        val finalList = mutableListOf<PolylineDataContainer>()
        val locationsWithoutPhoto = locations.filter { it.photoUrl.length == 0 }
        val grouped = locationsByFrequency(locationsWithoutPhoto, frequency)
                .toList().sortedBy { it.first }.map { it.second }.map { it.sortedBy { it.time } }
        val result = appendNextFirst(grouped)

        result.forEach {
            val polyLineContainer = polylineFromLocations(it)
            if (polyLineContainer != null) finalList.add(polyLineContainer)
        }
        return finalList.toList()
    }

    // round down to a multiple of the passed frequency
    fun locationsByFrequency(locations: List<LocationData>, frequency: Long): Map<Long, List<LocationData>> {
        if (locations.isEmpty()) return mapOf()
        val out = mutableMapOf<Long, MutableList<LocationData>>()
        frequency.let {
            locations.forEach {
                val selectedTime: Long = ((it.time / frequency) * frequency)
                if (!out.containsKey(selectedTime)) {
                    out[selectedTime] = mutableListOf()
                    out[selectedTime]?.add(it)
                } else {
                    out[selectedTime]?.add(it)
                }
            }
        }
        Log.d("Utils", "locationsByFrequency in ${locations.size} out: ${out.size}")
        return out.toMap()
    }

    /**
     * Keeps points whose idleTime exceeds idleTime, sorted by time, then merges each one that lies
     * within idleDistance metres of the last kept point. For example, with A, B and C idle 6000 ms
     * each, B 5 m from A and C 20 m from A, the result is A (now 12000) and C.
     */
    fun findIdleLocations(locations: List<LocationData>, idleTime: Long = 5000, idleDistance: Double = 10.0): List<LocationData> {
        val filtered = locations.filter { it.idleTime?.let { it > idleTime } == true }

        // Zero or one candidate needs no merging, so the filtered list is returned as is.
        if (filtered.isEmpty() || filtered.size == 1) return filtered
        val sorted = filtered.sortedBy { it.time }
        var prevLocation = sorted.first()

        var resultList = mutableListOf<LocationData>()
        resultList.add(prevLocation)

        (1..sorted.size - 1).forEach { idx ->
            val nextLocation = sorted[idx]
            val dist = distanceBetweenLocations(prevLocation, nextLocation)
            if (dist > idleDistance) {
                resultList.add(nextLocation)
                prevLocation = nextLocation
            } else {
                val idleT1 = prevLocation.idleTime ?: 0L
                val idleT2 = nextLocation.idleTime ?: 0L
                // Merging writes into the kept LocationData object itself, so the caller's objects
                // carry the summed idle time afterwards.
                prevLocation.idleTime = idleT1 + idleT2
            }
        }

        return resultList
    }

    /**
     * time keeps the fix's own time while timestamp records when the conversion ran, so the two
     * differ for an older last-known fix. The realTime flag is stored as the text "realtime" or
     * "lastknown".
     */
    fun gpsLocationToLocation(gpsLocation: Location, realTime: Boolean): LocationData {
        val location = LocationData()
        location.accuracy = gpsLocation.accuracy
        location.altitude = gpsLocation.altitude
        location.bearing = gpsLocation.bearing
        location.latitude = gpsLocation.latitude
        location.longitude = gpsLocation.longitude
        location.speed = gpsLocation.speed
        location.realtime = if (realTime) "realtime" else "lastknown"
        location.time = gpsLocation.time
        location.timestamp = System.currentTimeMillis()
        return location
    }

    /**
     * The corner combines the southern latitude with the western longitude, so it is usually not
     * one of the recorded points. Its name joins the two source names with an underscore.
     */
    fun southWest(locations: List<LocationData>): LocationData {
        val southLoc = southLocation(locations)
        val westLoc = westLocation(locations)

        val sw = LocationData()
        sw.latitude = southLoc.latitude
        sw.longitude = westLoc.longitude

        sw.name = "${southLoc.name}_${westLoc.name}"
        return sw
    }

    /**
     * Mirrors southWest, using the northern latitude and the eastern longitude.
     */
    fun northEast(locations: List<LocationData>): LocationData {
        val northLoc = northLocation(locations)
        val eastLoc = eastLocation(locations)

        val ne = LocationData()
        ne.latitude = northLoc.latitude
        ne.longitude = eastLoc.longitude

        ne.name = "${northLoc.name}_${eastLoc.name}"
        return ne
    }

    fun westLocation(locations: List<LocationData>): LocationData {
        return extremeLocation(locations, Directions.WEST)
    }

    fun eastLocation(locations: List<LocationData>): LocationData {
        return extremeLocation(locations, Directions.EAST)
    }

    fun southLocation(locations: List<LocationData>): LocationData {
        return extremeLocation(locations, Directions.SOUTH)
    }

    fun northLocation(locations: List<LocationData>): LocationData {
        return extremeLocation(locations, Directions.NORTH)
    }

    /**
     * Returns the first point that reaches the extreme, because only strictly smaller or greater
     * values replace the current one. A one-element list returns early, and an empty list throws
     * at locations[0].
     */
    fun extremeLocation(locations: List<LocationData>, direction: Directions): LocationData {
        if (locations.size == 1) return locations.first()

        var extreme = locations[0]

        locations.forEach {
            when (direction) {
                Directions.WEST -> if (it.longitude < extreme.longitude) extreme = it
                Directions.EAST -> if (it.longitude > extreme.longitude) extreme = it
                Directions.SOUTH -> if (it.latitude < extreme.latitude) extreme = it
                Directions.NORTH -> if (it.latitude > extreme.latitude) extreme = it
            }
        }
        return extreme
    }

    /**
     * Returns the containers strictly closer than distance metres to the marker's location. A
     * marker whose tag is not a LocationData gives an empty list, and containers without
     * locationData are left out.
     */
    fun getMarkersWithinRange(marker: Marker, markers: List<MarkerContainer>, distance: Double): List<MarkerContainer> {
        return (marker.tag as? LocationData)?.let { markerLocation ->
            markers.filter {
                it.locationData?.let { locationData ->
                    distanceBetweenLocations(locationData, markerLocation) < distance
                } ?: false
            }
        } ?: listOf()
    }

    /**
     * Doubles the factor while half the source width divided by it stays at least reqWidth. For
     * example, outWidth 4000 with reqWidth 1000 gives halfWidth 2000, and the loop goes 1, 2, 4,
     * stopping because 2000 / 4 = 500 is below 1000. A source no wider than reqWidth keeps 1.
     */
    fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int): Int {
        var inSampleSize = 1
        if (options.outWidth > reqWidth) {
            val halfWidth = options.outWidth / 2
            while (halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    fun getExifLatLng(absPath: String): LatLng {

        // The constructor reads the file at absPath, and an IOException from a missing or
        // unreadable file propagates to the caller.
        val exifInterface = ExifInterface(absPath)
        // getLatLong leaves the buffer untouched when the file has no GPS tags, so it is zeroed
        // then: such a photo is at 0, 0.
        if (!exifInterface.getLatLong(latLngResultArray)) latLngResultArray.fill(0f)

        // getLatLong writes latitude into slot 0 and longitude into slot 1. Both values stay in
        // the shared buffer after return.
        val latitude = latLngResultArray[0].toDouble()
        val longitude = latLngResultArray[1].toDouble()

        return LatLng(latitude, longitude)
    }

    /**
     * Grants read access on the file's URI, builds a content URI through the FileProvider
     * authority, and opens the share MessageDialog. The dialog shows a generic template with one
     * element and a URL button.
     */
    fun showShareMessenger(activity: Activity, pathName: String) {

        val file = File(pathName)
        activity.applicationContext.grantUriPermission("obdato.co.supermapper", Uri.fromFile(file), Intent.FLAG_GRANT_READ_URI_PERMISSION)

        val uri = FileProvider.getUriForFile(activity.applicationContext, "obdato.co.supermapper.fileprovider", file)

        val messengerActBtn = ShareMessengerURLActionButton.Builder()
                .setTitle("Your lovely route")
                .setUrl(Uri.parse("https://routes.example"))
                .build()

        val messengerElement = ShareMessengerGenericTemplateElement.Builder()
                .setTitle("Your lovely route")
                .setSubtitle("Aha Aha")
                .setImageUrl(Uri.parse("https://routes.example/img/videoDelayIconOval.png"))
                .setButton(messengerActBtn)
                .build()

        val templateContent = ShareMessengerGenericTemplateContent.Builder()
                .setPageId("obdato.co.supermapper.fileprovider")
                .setGenericTemplateElement(messengerElement)
                .build()

        MessageDialog.show(activity, templateContent)

        val params = ShareToMessengerParams.newBuilder(uri, "image/jpeg").build()
    }

    /**
     * Copies each list and appends the first item of the next list to it, leaving the last list
     * unchanged. For example, [[a,b],[c,d],[e]] becomes [[a,b,c],[c,d,e],[e]]. A following list
     * that is empty makes first() throw NoSuchElementException.
     */
    fun <T> appendNextFirst(lists: List<List<T>>): List<List<T>> {
        val mutableList = mutableListOf<MutableList<T>>()
        lists.indices.forEach {
            mutableList.add(lists[it].toMutableList())
            if (it + 1 <= lists.size - 1) {
                mutableList[it].add(lists[it + 1].first())
            }
        }
        return mutableList.map { it.toList() }.toList()
    }

    /**
     * Returns the midpoint between north and center; for example, north 10 and center 6 give 8.
     */
    fun calculateHalfLatitude(north: Double, center: Double): Double {
        return north - ((north - center) / 2.0)
    }

    /**
     * Same midpoint for longitudes; for example, east 20 and center 10 give 15.
     */
    fun calculateHalfLongitude(east: Double, center: Double): Double {
        return east - ((east - center) / 2.0)
    }

    const val REQUEST_CODE_SHARE_TO_MESSENGER = 4412
}
