/*
 * Manages map-screen state for a GoogleMap: saved-location markers, route polylines, a live route
 * line, a destination marker, a single info-only marker and a SpreadView overlay that fans out
 * markers lying close together. Preferences for units, auto-centering and bearing alignment are
 * read asynchronously on the io scheduler in init and written into plain fields, so the defaults
 * apply until they arrive. Shown markers are tracked in the markers set of MarkerContainer and in
 * visibleMarkers keyed by timestamp, with visibleLocations holding timestamps; the removal helpers
 * update these collections. A cluster tap flows through showSpreadView, which hides the close
 * markers and builds the overlay, then a selection opens a photo dialog, a no-photo dialog or an
 * info marker, and cancelling removes the overlay and makes every marker visible again.
 */
package obdato.co.supermapper.ui.mapscene.mapsfragment

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.PorterDuff
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar

import obdato.co.emojischooser.EmojiCategory
import obdato.co.emojischooser.Emojis
import obdato.co.spreadview.SpreadView
import obdato.co.spreadview.SpreadViewContainer
import obdato.co.supermapper.R
import obdato.co.supermapper.app.SuperMapper
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.dataentities.PhotoData
import obdato.co.supermapper.dataentities.Route
import obdato.co.supermapper.dataentities.toLocationData
import obdato.co.supermapper.repos.FileRepoImpl
import obdato.co.supermapper.repos.Repository
import obdato.co.supermapper.repos.SharedPrefsRepository
import obdato.co.supermapper.supporting.MapType
import obdato.co.supermapper.supporting.MarkerContainer
import obdato.co.supermapper.supporting.PolylineDataContainer
import obdato.co.supermapper.supporting.Utils
import obdato.co.supermapper.supporting.formatters.AltitudeFormatter
import obdato.co.supermapper.supporting.formatters.DistanceFormatter
import obdato.co.supermapper.supporting.formatters.Formatter
import obdato.co.supermapper.supporting.formatters.SpeedFormatter
import obdato.co.supermapper.ui.dialogs.DialogMarker
import obdato.co.supermapper.ui.mapscene.RootLayout
import obdato.co.supermapper.ui.mapscene.mapoverlay.MapOverlay
import obdato.co.supermapper.ui.mapscene.mapoverlay.dto.DisplayLocationDTO
import obdato.co.supermapper.ui.mapscene.mapoverlay.services.DisplayLocationService
import obdato.co.supermapper.ui.placesscene.LocationDetailFragment

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * The repository's locationsRepo supplies route locations, saved locations in bounds, the
 * in-memory location list and the destination, and its accuracy is the threshold used for route
 * loading and for judging the live fix.
 */
class MapsFragmentViewModel(val repository: Repository) {
    val TAG = "MapsFragmentViewModel"

    /**
     * These three flags keep their true defaults until the preference Singles in init emit and
     * overwrite them.
     */
    var autoCenter = true
    /**
     * Every marker added by showLocationMarker is registered here with its bitmap and location;
     * markersWithin and showHideMarkers work from this set.
     */
    var markers = hashSetOf<MarkerContainer>()
    var metric = true
    var allignBearing = true
    /**
     * Filled in parallel with polylines by showPolylines, so the same index in both refers to one
     * route; removeRoutes clears both together.
     */
    var polylineContainers: MutableList<PolylineDataContainer> = mutableListOf()
    var polylines: MutableList<Polyline> = mutableListOf()
    val displayLocationService: DisplayLocationService = DisplayLocationService()
    val distanceFormatter: Formatter = DistanceFormatter()
    val speedFormatter: Formatter = SpeedFormatter()
    val altitudeFormatter: Formatter = AltitudeFormatter()

    /**
     * Copies the set into a list so Utils works on a snapshot rather than the live HashSet.
     */
    fun markersWithin(marker: Marker, delta: Double): List<MarkerContainer> {
        return Utils.getMarkersWithinRange(marker, markers.toList(), delta)
    }

    /**
     * Only toggles visibility and never removes markers; removeSpreadView calls it with true to
     * bring back markers hidden by showSpreadView.
     */
    fun showHideMarkers(show: Boolean){
        for (container in markers) container.marker.isVisible = show
    }

    init {
        Log.d(TAG, "MapsFragmentViewModel Init")
        // zip emits only after both preferences are read, so units and auto-centering are updated
        // together; a true kilometers value means metric display.
        Single.zip(SharedPrefsRepository.kilometersRx, SharedPrefsRepository.autoCenterRx, BiFunction { kilometers: Boolean, autoCenter: Boolean -> Pair(kilometers, autoCenter) })
                .subscribeOn(Schedulers.io())
                .subscribe(object : Consumer<Pair<Boolean, Boolean>> {
                    override fun accept(t: Pair<Boolean, Boolean>) {
                        val (kilometers, autoCenter) = t
                        metric = kilometers
                        this@MapsFragmentViewModel.autoCenter = autoCenter
                    }
                })

        // Bearing alignment is read by its own subscription, independently of the zipped pair
        // above.
        SharedPrefsRepository.allignBearingRx
                .subscribeOn(Schedulers.io())
                .subscribe { allignBearing: Boolean -> this.allignBearing = allignBearing }

    }

    /**
     * Resolved once from the application context when the object is built; the same color tints
     * polylines, the spread view, the seek bar and the overlay circle.
     */
    val appColor: Int = ContextCompat.getColor(SuperMapper.instance.applicationContext, R.color.appBlue)
    /**
     * Maps a location timestamp to its marker; removeFromVisibleMarkers searches it by marker to
     * find the timestamp to drop.
     */
    val visibleMarkers = hashMapOf<Long, Marker>()
    /**
     * Timestamps checked by alreadyShowingMarker; removeFromVisibleMarkers and removeAllMarkers
     * delete from it.
     */
    val visibleLocations = mutableSetOf<Long>()
    /**
     * Points of the live route collected by updatePolyline; removeRoutes replaces it with an empty
     * list.
     */
    var locationPoints = mutableListOf<LocationData>()

    var polylineMarker: Marker? = null

    /**
     * Uses a transparent icon anchored at its center so only the info window is seen at the
     * location. The title falls back to the formatted timestamp when the name is empty, and the
     * snippet is built from the DTO with the current metric flag. Returns null when map is null.
     */
    fun showInfoMarker(map: GoogleMap?, locationData: LocationData, displayLocationDTO: DisplayLocationDTO): Marker? {
        val options = MarkerOptions()
        options.position(LatLng(locationData.latitude, locationData.longitude))
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.transparent4))
        options.title(if (locationData.name.isEmpty()) Utils.formatDate(locationData.timestamp) else locationData.name)
        options.snippet(displayLocationService.displayLocationToSnippet(displayLocationDTO, metric))
        return map?.addMarker(options)
    }

    fun displayPolylineMarker(locationData: LocationData, displayLocationDTO: DisplayLocationDTO, map: GoogleMap?) {
        // Removing the previous marker first keeps at most one info marker on the map.
        polylineMarker?.remove()
        polylineMarker = showInfoMarker(map, locationData, displayLocationDTO)
        polylineMarker?.showInfoWindow()
    }

    var polyline: Polyline? = null
    var polylineOptions: PolylineOptions? = null
    var destinationMarker: Marker? = null
        set(value) {
            field = value
            repository.locationsRepo.destinationLocation = value?.position
        }


    /**
     * Does nothing without a destination. Builds a LocationData from the marker position, measures
     * meters from the given location, formats them and writes value and unit straight together as
     * the title, for example a value "1.2" and unit "km" give "1.2km".
     */
    fun updateDestinationMarker(locationData: LocationData) {
        if (destinationMarker != null) {
            val destination = LocationData()
            destination.latitude = destinationMarker!!.position.latitude
            destination.longitude = destinationMarker!!.position.longitude
            val metersRemaining = Utils.distanceBetweenLocations(locationData, destination)

            val formatted = distanceFormatter.format(metersRemaining, metric)

            destinationMarker?.title = "${formatted.formattedValue}${formatted.formattedUnit}"
            // Hiding then showing the info window makes the map redraw it with the new title.
            destinationMarker?.hideInfoWindow()
            destinationMarker?.showInfoWindow()
        }
    }

    private var loadedRoute = false

    /**
     * Nulls the live polyline and its options so the next updatePolyline starts a fresh line, and
     * removes every route polyline from the map before clearing both parallel lists.
     */
    fun removeRoutes() {
        polyline?.remove()
        polyline = null
        polylineOptions = null
        locationPoints = mutableListOf()
        for (polyline in polylines) {
            polyline.remove()
        }
        polylines.clear()
        polylineContainers.clear()
    }

    /**
     * Replaces rather than adds: removeRoutes runs first, which also discards the live route line
     * and its points.
     */
    fun showPolylines(map: GoogleMap, polylineDataContainers: List<PolylineDataContainer>) {

        this.removeRoutes()
        Log.d(TAG, "showPolylines ${polylineDataContainers.size}")

        for (polylineContainer in polylineDataContainers.withIndex()) {
            if (polylineContainer.value == null) continue
            val polylineDataContainer = polylineContainer.value!!
            loadedRoute = true
            val polyline = map.addPolyline(polylineDataContainer.polylineOptions)
            Log.d(TAG, "add polyline, ${polylineDataContainer.locationData}")

            // The tag lets a polyline click handler recover the location data, and clickable must
            // be true for clicks to be reported.
            polyline.tag = polylineDataContainer.locationData
            polyline.isClickable = true
            this.polylineContainers.add(polylineDataContainer)
            this.polylines.add(polyline)
        }
    }

    /**
     * Zips the route's stored locations, filtered by repository accuracy and the GPS-provider
     * preference, with media photos whose times fall between the route's creation and end. Photos
     * are converted and stamped with the route id and name so they read as route points. The
     * result lists all locations first and then all photos, without sorting; if either source
     * fails the Single fails.
     */
    fun getRoute(route: Route): Single<List<LocationData>> {
        val useGPSProvider = SharedPrefsRepository.gpsProvider
        return repository.locationsRepo.getRouteLocations(route.id, repository.accuracy.toFloat(), useGPSProvider).subscribeOn(Schedulers.io()).zipWith(
                FileRepoImpl.getMediaPhotosSingle(route.timeCreated, route.timestampEnd).subscribeOn(Schedulers.io()), BiFunction<List<LocationData>, List<PhotoData>, List<LocationData>> { locations, photos ->
            locations + photos.map {
                val locationData = it.toLocationData()
                locationData.routeId = route.id
                locationData.routeName = route.routeName
                locationData
            }
        })
    }

    /**
     * The in-memory list is replaced with a copy at once, while the file save runs on io and only
     * logs its completion or error.
     */
    fun updateRepository(locations: List<LocationData>) {
        repository.locationsRepo.locations = locations.toMutableList()
        FileRepoImpl.saveLocations(locations).subscribeOn(Schedulers.io())
                .subscribe(object : Action {
                    override fun run() {
                        Log.d(TAG, "completed saving locations")
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        Log.e(TAG, t.message)
                    }
                })
    }

    /**
     * Removes each marker from the map, then empties the markers set and visibleLocations;
     * visibleMarkers is not touched here.
     */
    fun removeAllMarkers() {
        for (container in this.markers) {
            container.marker.remove()
        }

        this.markers.clear()
        this.visibleLocations.clear()
    }

    fun removeFromMarkers(marker: Marker) {
        // Matches are gathered first and removed afterwards, because removing from the HashSet
        // while iterating it would throw ConcurrentModificationException.
        val list = mutableListOf<MarkerContainer>()
        for (container in this.markers) {
            if(container.marker == marker) {
                list.add(container)
            }
        }

        this.markers.removeAll(list)
    }

    fun alreadyShowingMarker(locationData: LocationData): Boolean {
        return visibleLocations.contains(locationData.timestamp)
    }

    fun removeFromVisibleMarkers(marker: Marker) {
        // -1 marks "not found"; if several entries hold the same marker, the last one seen wins.
        // The timestamp then leaves both visibleMarkers and visibleLocations.
        var timestampKey = -1L
        for ((timestamp, m) in visibleMarkers) {
            if (m == marker) timestampKey = timestamp
        }

        if (timestampKey > -1) {
            visibleMarkers.remove(timestampKey)
            visibleLocations.remove(timestampKey)
        }
    }

    var spreadView: SpreadView? = null
    /**
     * The spread view is attached to this layout; if it is still null, addSpreadView builds the
     * view but nothing is added.
     */
    var rootLayout: RootLayout? = null

    /**
     * Makes every tracked marker visible again, detaches the listener so no further callbacks
     * arrive, then drops the view from the layout.
     */
    fun removeSpreadView() {
        showHideMarkers(true)
        spreadView?.listener = null
        if(spreadView != null) rootLayout?.removeView(spreadView)
        spreadView = null
    }

    /**
     * The tapped location is projected to a screen point with the current camera, so the overlay
     * opens where that location is drawn. Any existing overlay is removed first, so only one
     * exists at a time.
     */
    fun addSpreadView(activity: Activity, list: List<SpreadViewContainer>, map: GoogleMap, ld: LocationData) {
        val projection = map.projection
        val screenLocation = projection.toScreenLocation(LatLng(ld.latitude, ld.longitude))
        if (spreadView != null) removeSpreadView()

        val listener: SpreadView.SpreadViewListener = (object : SpreadView.SpreadViewListener {
            override fun onSelected(path: String, bitmap: Bitmap, payload: Any?) {
                // Payloads that are not a MarkerContainer are ignored.
                val markerContainer = (payload as? MarkerContainer) ?: return
                val locationData = markerContainer.locationData
                // A photo opens the detail dialog, a bitmap without a photo (emoji or idle icon)
                // opens the no-photo dialog, and anything else shows an info marker with idle time
                // defaulting to 0.
                if (locationData.photoUrl.isNotEmpty()) {
                    showPhotoMarker(locationData, activity)
                } else if (markerContainer.bitmap != null) {
                    showDialogMarkerLocationNoPhoto(locationData, activity)
                } else {
                    val displayLocationDTO = DisplayLocationDTO(locationData.timestamp, locationData.altitude)
                    displayLocationDTO.idleTime = locationData.idleTime ?: 0L
                    displayPolylineMarker(locationData, displayLocationDTO, map)
                }
            }

            override fun onCancelled() {
                removeSpreadView()
            }
        })

        // Receives a copy of the list, the projected point, the listener, appColor and display
        // density; the match-parent layout params make it cover the whole root layout.
        spreadView = SpreadView(activity, list.toList(), 500, screenLocation, listener, 6, true, appColor, activity.resources.displayMetrics.density)
        spreadView!!.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rootLayout?.addView(spreadView)
        spreadView!!.invalidate()
    }



    /**
     * Despite its name it opens no dialog: it closes the spread view and shows the info marker,
     * and unlike the spread-view path it also passes the speed.
     */
    fun showDialogMarkerLocation(locationData: LocationData, activity: Activity, map: GoogleMap) {
        removeSpreadView()
        val displayLocationDTO = DisplayLocationDTO(locationData.timestamp, locationData.altitude)
        displayLocationDTO.idleTime = locationData.idleTime ?: 0L
        displayLocationDTO.speed = locationData.speed
        displayPolylineMarker(locationData, displayLocationDTO, map)
    }


    fun showDialogMarkerLocationNoPhoto(locationData: LocationData, activity: Activity) {
        removeSpreadView()
        // Any DialogMarker already showing under the same tag is removed in the same transaction,
        // so only one remains.
        val fragmentTransaction = activity.fragmentManager.beginTransaction()
        val previousFragment = activity.fragmentManager.findFragmentByTag(DialogMarker.tag)
        if (previousFragment != null) fragmentTransaction.remove(previousFragment)
        val dialogMarker = DialogMarker()
        dialogMarker.locationData = locationData
        dialogMarker.show(fragmentTransaction, DialogMarker.tag)
    }

    /**
     * Passes the query straight to the repository; no filtering or thread switch is applied here.
     */
    fun getMarkersWithinBounds(bounds: LatLngBounds): Single<List<LocationData>> {
        return repository.locationsRepo.getUserSavedLocationsInBounds(bounds)
    }

    fun showPhotoMarker(locationData: LocationData, activity: Activity) {
        // Follows the same replace-then-show pattern as the no-photo dialog, but with the detail
        // fragment and its show-on-map option hidden.
        val fragmentTransaction = activity.fragmentManager.beginTransaction()
        val previousFragment = activity.fragmentManager.findFragmentByTag(LocationDetailFragment.tag)
        if (previousFragment != null) fragmentTransaction.remove(previousFragment)
        val locationDetailFragment = LocationDetailFragment()
        locationDetailFragment.hideShowOnMap = true
        locationDetailFragment.updateLocation(locationData)
        locationDetailFragment.show(fragmentTransaction, LocationDetailFragment.tag)
    }

    private fun createPolyline(map: GoogleMap, locationData: LocationData, polylineOptions: PolylineOptions) {
        Log.d(TAG, "createPolyline")
        // The options receive only this first point; later points are written to the polyline
        // directly by updatePolyline.
        polylineOptions.add(LatLng(locationData.latitude, locationData.longitude))

        polyline = map.addPolyline(polylineOptions)

        polyline!!.isClickable = true
        polylineOptions.clickable(true)
        polyline?.isClickable = true
    }

    private fun initPolylineOptions(width: Float, appColor: Int) {
        // Options are created only once, so the width and color of the first call persist until
        // removeRoutes nulls them.
        if (polylineOptions == null) {
            polylineOptions = PolylineOptions()
            polylineOptions?.width(width)
            polylineOptions?.color(appColor)
        }
    }

    fun updatePolyline(map: GoogleMap, locationData: LocationData) {
        // Only locations with a positive routeId extend the line. The first such point creates the
        // polyline; each later one replaces its whole point list from locationPoints, so after
        // three points the line has three vertices.
        if (locationData.routeId > 0) {
            locationPoints.add(locationData)
            initPolylineOptions(15.0f, appColor)

            if (polyline == null) {
                createPolyline(map, locationData, polylineOptions!!)
            } else {
                polyline?.points = locationPoints.map { LatLng(it.latitude, it.longitude) }
            }
        }
    }

    // Marker icon: the photo first, otherwise the first emotion emoji, otherwise the idle icon.
    private fun getBitmapDescriptor(locationData: LocationData, density: Float, context: Context): Pair<BitmapDescriptor, Bitmap?> {
        // Maps each code to an emoji, drops unknown codes, keeps emotion-category ones and takes
        // the first code, or an empty string when none qualify.
        var emotionEmojiCode = locationData.emojis.map { Emojis.getEmojiFromCode(it) }.filterNotNull().filter { it.category == EmojiCategory.emotion }.firstOrNull()?.code ?: ""
        var photoBitmap: Bitmap? = null
        // Elvis binds tighter than the comparison, so this is (idleTime ?: 0) > 0 and a null idle
        // time counts as not idle.
        var isIdle = locationData.idleTime ?: 0 > 0

        if (locationData.photoUrl.isNotEmpty()) {
            // The photo is loaded as a circle at size 35 scaled by density.
            photoBitmap = FileRepoImpl.loadBitmapFromFileCircle(locationData.photoUrl, 35, density)
        } else if (emotionEmojiCode.isNotEmpty() && Emojis.getEmojiFromCode(emotionEmojiCode) != null) {
            Emojis.getEmojiFromCode(emotionEmojiCode)?.let {
                photoBitmap = it.getBitmap(35, context, density)
                Log.d(TAG, "decoded")
            }
        } else {
            if (isIdle) {
                val idleIconRes = R.drawable.idle_red_p
                val options = BitmapFactory.Options()
                // inSampleSize above 1 makes the decoder return a downsampled image instead of the
                // full-size resource.
                options.inSampleSize = 6
                photoBitmap = BitmapFactory.decodeResource(context.resources, idleIconRes, options)
            }
        }
        // photoBitmap stays null when the location has no photo, no known emotion emoji and no
        // idle time; showLocationMarker applies the icon only when the bitmap is present.
        val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(photoBitmap)

        return Pair(bitmapDescriptor, photoBitmap)
    }

    fun getBitmapDescriptorRx(locationData: LocationData, density: Float, context: Context): Single<Pair<BitmapDescriptor, Bitmap?>> {
         // The work runs when subscribed, on whatever scheduler the caller picks, and an exception
         // thrown inside create is delivered to the subscriber as an error.
         return Single.create { emitter: SingleEmitter<Pair<BitmapDescriptor, Bitmap?>> ->
             emitter.onSuccess(getBitmapDescriptor(locationData, density, context))
         }
    }

    /**
     * Rasterizes at intrinsic size times scale, for example 24x24 with scale 2.0 gives 48x48.
     * Returns null when the resource resolves to no drawable; a computed size of zero or less
     * makes createBitmap throw.
     */
    fun decodeVectorDrawable(context: Context, drawableRes: Int, scale: Double = 1.0): Bitmap? {
        val vectorDrawable = ContextCompat.getDrawable(context, drawableRes)

        if (vectorDrawable != null) {
            val bitmap = Bitmap.createBitmap(
                    (vectorDrawable.intrinsicWidth * scale).toInt(),
                    (vectorDrawable.intrinsicHeight * scale).toInt(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
            vectorDrawable.draw(canvas)
            return bitmap
        }
        return null
    }

    fun showLocationMarker(map: GoogleMap, locationData: LocationData, bitmapDescriptor: BitmapDescriptor?, bitmap: Bitmap?, autoloaded: Boolean) {
        // The title follows the same name-or-formatted-date rule as showInfoMarker.
        val marker = map.addMarker(MarkerOptions()
                .position(LatLng(locationData.latitude, locationData.longitude))
                .anchor(0.5f, 0.5f)
                .title(if (locationData.name.isEmpty()) Utils.formatDate(locationData.timestamp) else locationData.name))

        // The tag lets map callbacks recover the location. The marker is registered both in
        // markers and in visibleMarkers, keyed by timestamp as visibleLocations is.
        marker!!.tag = locationData
        marker.showInfoWindow()
        markers.add(MarkerContainer(marker, bitmap, locationData))
        visibleMarkers.put(locationData.timestamp, marker)

        // Only a location shown on explicit request moves the camera; autoloaded markers leave the
        // view where it is.
        if (!autoloaded) map.moveCamera(CameraUpdateFactory.newLatLng(LatLng(locationData.latitude, locationData.longitude)))

        // Without both a bitmap and a descriptor the marker keeps the default icon.
        if (bitmap != null && bitmapDescriptor != null) {
            marker.setIcon(bitmapDescriptor)
        }
    }

    fun setMapType(map: GoogleMap, mapType: String, activity: Activity) {
        // The retro choice is a custom style on top of the normal base type; every other type gets
        // the other style resource and its own Google map type.
        if (mapType == MapType.RETRO.displayString) {
            map.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity.applicationContext, R.raw.mapstyle1))
            map.mapType = MapType.createMapType(MapType.NORMAL.displayString).googleMapType
        } else {
            map.setMapStyle(MapStyleOptions.loadRawResourceStyle(activity.applicationContext, R.raw.mapstyle0))
            map.mapType = MapType.createMapType(mapType).googleMapType
        }
    }

    fun setupSeekBar(seekBar: SeekBar, mapOverlay: MapOverlay, activity: Activity) {
        seekBar.progressDrawable.setColorFilter(appColor, PorterDuff.Mode.SRC_IN)
        seekBar.thumb.setColorFilter(appColor, PorterDuff.Mode.SRC_IN)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Every progress change is passed straight to the overlay as the radius, including
            // changes not made by the user.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                mapOverlay.setRadius(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    fun setupMapOverlay(mapOverlay: MapOverlay, activity: Activity, listener: MapOverlay.MapOverlayListener) {
        // The overlay needs density to convert sizes and the listener to report its events.
        mapOverlay.circleColor = appColor
        mapOverlay.density = activity.resources.displayMetrics.density
        mapOverlay.listener = listener
    }

    fun isGoodLocation(locationData: LocationData, accuracy: Int): Boolean {
        // Accuracy must be strictly below the threshold: with a threshold of 20, 19.5 qualifies
        // but 20.0 does not; fixes marked "lastKnown" never qualify.
        return locationData.accuracy < accuracy.toFloat() && locationData.realtime != "lastKnown"
    }

    fun showMyLocation(locationData: LocationData, map: GoogleMap, mapOverlay: MapOverlay, allignBearing: Boolean) {
        val screenLocation: Point = map.projection.toScreenLocation(LatLng(locationData.latitude, locationData.longitude))
        // Makes the bearing relative to the screen, for example 90 with a camera bearing of 30
        // becomes 60. The passed object is changed in place, so calling twice with it subtracts
        // twice.
        locationData.bearing = locationData.bearing - map.cameraPosition.bearing
        mapOverlay.drawGPSLocation(screenLocation, locationData, isGoodLocation(locationData, repository.accuracy), allignBearing)
    }

    fun showSpreadView(marker: Marker, markersWithin: List<MarkerContainer>, map: GoogleMap, activity: Activity,  ld: LocationData) {
        val spreadViewContainers = mutableListOf<SpreadViewContainer>()
        Log.d(TAG, "markers over 1")
        // Every nearby marker is hidden, but only those with a bitmap become spread items; the
        // rest stay hidden until removeSpreadView makes all markers visible.
        for (container in markersWithin) {
            container.marker.isVisible = false
            container.bitmap?.run {
                spreadViewContainers.add(SpreadViewContainer(this, container.locationData.photoUrl, container))
            }
        }

        addSpreadView(activity, spreadViewContainers.toList(), map, ld)
    }
}
