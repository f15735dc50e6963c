/*
 * A fragment hosts a Google MapView and keeps a custom overlay view, a range slider, markers and
 * route polylines in step with the shared repository's location stream. Lifecycle calls are
 * forwarded to the MapView. onCreateView wires the overlay, the slider and the preference streams,
 * onMapReady stores the map and installs the listeners, and onStart subscribes to throttled
 * location data and draws the current route. Most drawing and marker bookkeeping is delegated to
 * MapsFragmentViewModel, while this class decides when to move the camera, redraw the overlay and
 * open dialogs. Many methods check map for null because they can run before getMapAsync delivers
 * it.
 */
package obdato.co.supermapper.ui.mapscene.mapsfragment

import android.app.Fragment
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import obdato.co.supermapper.R
import obdato.co.supermapper.app.SuperMapper
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.dataentities.Route
import obdato.co.supermapper.repos.FileRepoImpl
import obdato.co.supermapper.repos.SharedPrefsRepository
import obdato.co.supermapper.supporting.MapType
import obdato.co.supermapper.supporting.PolylineDataContainer
import obdato.co.supermapper.supporting.SnapshotType
import obdato.co.supermapper.supporting.Utils
import obdato.co.supermapper.ui.dialogs.DialogViews
import obdato.co.supermapper.ui.mapscene.RootLayout
import obdato.co.supermapper.ui.mapscene.mapoverlay.MapOverlay
import obdato.co.supermapper.ui.mapscene.mapoverlay.dto.DisplayLocationDTO

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

/**
 * The fragment passes itself to getMapAsync as the ready callback, and addMapCallbacks later
 * registers it for camera move, camera idle and marker clicks.
 */
class MapsFragment : Fragment(),
    OnMapReadyCallback,
    GoogleMap.OnCameraMoveListener,
    GoogleMap.OnCameraIdleListener,
    GoogleMap.OnMarkerClickListener {
    /**
     * When true, every camera-idle event loads the markers inside the visible bounds. It is set
     * from the auto-markers preference in onCreateView.
     */
    var autoLoadMarkers = false
    /**
     * The setter forwards each assigned value to mapOverlay, so it may only be assigned after
     * onCreateView has initialized that lateinit view.
     */
    var hasFix: Boolean = false
        set(value) {
            mapOverlay.hasFix = value
        }

    fun setHasVisibleWidgets(hasVisibleWidgets: Boolean) {
        this.hasVisibleWidgets = hasVisibleWidgets
    }

    private var hasVisibleWidgets = false
    /**
     * The result is computed from view model state. It is true when any location timestamp is
     * listed as visible, a single polyline exists, or the polyline list is non-empty.
     */
    fun getHasVisibleWidgets(): Boolean {
        return viewModel.visibleLocations.isNotEmpty() || viewModel.polyline != null || viewModel.polylines.isNotEmpty()
    }

    /**
     * Clears markers and routes through the view model. onStop calls it while the repository is
     * recording.
     */
    fun removeWidgets() {
        viewModel.removeAllMarkers()
        viewModel.removeRoutes()
    }


    /**
     * Every time the camera stops, the overlay is redrawn from the final projection. Marker
     * loading is optional.
     */
    override fun onCameraIdle() {
        map?.run {
            updateMap(this)
            if (autoLoadMarkers) {
                // The query runs on the io scheduler with the bounds as they are when the camera
                // stops. Results are shown on the main thread with no delay and flagged as
                // autoloaded, and showLocation returns early for any location the view model
                // reports as already shown.
                disposable.add(viewModel.getMarkersWithinBounds(projection.visibleRegion.latLngBounds)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe{ it: List<LocationData> ->
                            it.forEach {ld ->
                                showLocation(ld, 0L, true)
                            }
                        }
                )

            }
        }
    }


    private val TAG = "MapsFragment"
    /**
     * Taken from the application singleton, this supplies the location stream, the current route,
     * the recording flag and the accuracy threshold.
     */
    val repository = SuperMapper.instance.repository
    /**
     * Holds the latest location from the stream or from setLastKnown. updateMap draws it and
     * center() moves the camera to it.
     */
    private var location: LocationData? = null
    lateinit var mapView: MapView
    lateinit var mapOverlay: MapOverlay
    lateinit var seekBar: SeekBar
    /**
     * Stays null until onMapReady, so every map operation before then is skipped.
     */
    var map: GoogleMap? = null

    /**
     * The setter redraws at once when the map exists. Otherwise the next camera event picks up the
     * new value.
     */
    var showGrid = false
        set(value) {
            field = value
            map?.let {
                updateMap(it)
            }
        }


    /**
     * The setter touches seekBar and mapOverlay, which are assigned in onCreateView. Every
     * assignment also resets the overlay circle radius to 0.
     */
    var showRangeSlider = true
        set(value) {
            field = value
            seekBar.visibility = if (field) View.VISIBLE else View.GONE
            mapOverlay.circleRadiusMeters = 0f
        }

    var viewModel = MapsFragmentViewModel(repository)
    /**
     * The setter propagates the unit choice to both the view model and the overlay. onCreateView
     * sets it from the kilometers preference.
     */
    var metric = true
        set(value) {
            field = value
            viewModel.metric = value
            mapOverlay.metric = value
        }

    /**
     * The setter forwards the value to the view model. Reads elsewhere in this class use
     * viewModel.allignBearing.
     */
    var allignBearing = true
        set(value) {
            viewModel.allignBearing = value
        }
    /**
     * addMapCallbacks moves the camera to this point at zoom 13 once the map is ready.
     */
    val ursus = LatLng(52.193161, 20.889916)
    /**
     * This is the hit radius for long presses near markers, and twice it is the grouping radius
     * for marker clicks. It starts at 500 and updateMap recomputes it from the visible area.
     */
    var DELTA_MARKER = 500.0
    /**
     * onStop only clears this container rather than disposing it, so onStart can add new
     * subscriptions to it again.
     */
    val disposable = CompositeDisposable()
    /**
     * Passed to setupMapOverlay in onCreateView. Both callbacks are left empty.
     */
    private val mapOverlayListener = object : MapOverlay.MapOverlayListener {
        override fun onDistanceFromCenter(meters: Int) {
//            TODO not yet implemented
        }

        override fun onRadius(meters: Int) {
//            TODO not yet implemented
        }
    }


    companion object {
        /**
         * Tag set on the destination marker. removeMarker compares against it to drop
         * viewModel.destinationMarker.
         */
        const val destTag = "destination"
    }


    override fun onAttach(context: Context?) {
        super.onAttach(context)

        Log.d(TAG, "onAttach")
    }

    override fun onAttachFragment(childFragment: Fragment?) {
        super.onAttachFragment(childFragment)

        Log.d(TAG, "onAttachFragment")
    }

    override fun onDetach() {
        super.onDetach()

        Log.d(TAG, "onDetach")
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()

        Log.d(TAG, "onDestroy")
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
        Log.d(TAG, "onResume")

    }

    /**
     * The MapView is paused before the fragment's own super call.
     */
    override fun onPause() {
        mapView.onPause()
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        Log.d(TAG, "onStart")
        // throttleLast passes on only the last location in each 500 ms window, so at most two
        // updates per second reach updateLocation. The location is stored before drawing, so
        // updateMap sees it too.
        disposable.add(repository.locationDataSubject
            .throttleLast(500, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                location = it
                updateLocation(it)
            })
        //show current route
        repository.routesRepo.currentRoute?.let {
            // A route with id 0 or less is not drawn.
            if (it.id > 0L)
                showRoute(it)
        }
    }


    override fun onStop() {
        super.onStop()
        Log.d(TAG, "onstop")
        // Stops the location stream and any pending route, marker or dialog subscriptions until
        // the next onStart.
        disposable.clear()
        if (repository.isRecording) {
            removeWidgets()
        }
    }

    /**
     * Locations with an idle time above 0 are ignored, and a null idle time counts as 0.
     */
    fun updateLocation(locationData: LocationData) {
        if ((locationData.idleTime ?: 0) > 0) return

        // Called before the map null check, so the destination marker is updated even while the
        // map is still loading.
        viewModel.updateDestinationMarker(locationData)
        map?.let { map ->
            if (viewModel.allignBearing) {
                // Only the bearing changes. Target and zoom are copied from the current camera, so
                // the map rotates in place.
                val zoom = map.cameraPosition.zoom
                val position = CameraPosition.builder()
                    .target(map.cameraPosition.target)
                    .zoom(zoom)
                    .bearing(locationData.bearing).build()
                map.moveCamera(CameraUpdateFactory
                    .newCameraPosition(position))
            }

            viewModel.showMyLocation(locationData, map, mapOverlay, viewModel.allignBearing)


            viewModel.updateDestinationMarker(locationData)
            if (viewModel.autoCenter) {
                centerMap(locationData)
            }
            // A location is judged against the repository's accuracy threshold, and the polyline
            // is extended only for good locations that belong to a recorded route (routeId above
            // 0).
            val isGoodLocation = viewModel.isGoodLocation(locationData, repository.accuracy)

            if (isGoodLocation && locationData.routeId > 0L) {
                viewModel.updatePolyline(map, locationData)
            }

        }
    }

    /**
     * Builds a MapsFragmentData off the main thread. An empty route is filtered out, so it clears
     * no markers and moves no camera.
     */
    fun showRoute(route: Route) {
        Log.d(TAG, "showRoute")
        disposable.add(viewModel.getRoute(route)
            .filter {
                it.size > 0
            }
            .map {list ->
                val savedAndPhoto = list.filter { ld -> ld.savedLocation }
                val photo = list.filter {
                    it.realtime == "photo"
                }
                val idle = Utils.findIdleLocations(list, 60000)
                val polylines = Utils.multiPolylinesFromLocations(list, SuperMapper.POLYLINES_FREQUENCY)
                val locations = list.filter { locationData ->
                    locationData.realtime != "photo"
                }

                MapsFragmentData(locations, savedAndPhoto + photo, polylines, Utils.boundsFromLocations(list))
                    .apply {
                        idleLocations = idle
                    }

            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Log.d(TAG, "got mfd")
                // On the main thread the repository is updated first, then the polylines are drawn
                // and the camera is fitted. Only then are the old markers cleared and the new ones
                // added: saved and photo locations after 100 ms, idle ones with no delay.
                viewModel.updateRepository(it.locations)
                //show route
                showRoutes(it.polylines)
                //adjust bounds once
                setBounds(it.bounds)
                //show the rest
                viewModel.removeAllMarkers()
                it.savedLocations.forEach { locationData ->
                    showLocation(locationData, 100)

                }
                if (it.idleLocations != null)
                    it.idleLocations!!.forEach {loc ->
                        showLocation(loc, 0)
                    }

            }, {
                // Any loading error is shown as a long toast, falling back to a fixed text when
                // the error has no message.
                Toast.makeText(activity as Context, it.message?: "error MapsFragment 205", Toast.LENGTH_LONG).show()
            })
        )


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Log.d(TAG, "onCreateView")
        val view = inflater.inflate(R.layout.fragment_map, container, false)
        viewModel.rootLayout = view.findViewById(R.id.mapsViewRootLayout)
        mapView = view.findViewById(R.id.mapView)
        // The MapView receives onCreate and onResume here, before getMapAsync, because the MapView
        // needs these lifecycle calls forwarded to it.
        mapView.onCreate(savedInstanceState)
        mapView.onResume()
        mapView.getMapAsync(this)
        mapOverlay = view.findViewById(R.id.mapOverlay)
        viewModel.setupMapOverlay(mapOverlay, activity, mapOverlayListener)

        seekBar = view.findViewById(R.id.mapSlider)
        viewModel.setupSeekBar(seekBar, mapOverlay, activity)
        (view as RootLayout).listener = object : RootLayout.RootLayoutListener {
            override fun onMove() {
                //TODO not yet implemented
            }
        }

        // These preference subscriptions are not added to the disposable container, so onStop does
        // not clear them.
        SharedPrefsRepository.showGridRx
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { it: Boolean ->
                showGrid = it
            }

        // zip waits for both preference values. setMapType stores the type string, so a value that
        // arrives before the map exists is applied later in onMapReady.
        Single.zip(SharedPrefsRepository.autoMarkersRx, SharedPrefsRepository.mapTypeRx, BiFunction<Boolean, String, Pair<Boolean, String>>{autoMarkers, mapType -> autoMarkers to mapType})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { (autoMarkers, mapType) ->
                    autoLoadMarkers = autoMarkers
                    setMapType(mapType)
                }

        // This path hides the slider with INVISIBLE, which keeps its layout space, whereas the
        // showRangeSlider setter uses GONE.
        Single.zip(SharedPrefsRepository.rangeSliderRx, SharedPrefsRepository.kilometersRx, BiFunction<Boolean, Boolean, Pair<Boolean, Boolean>> { showSlider, kilometers ->
            showSlider to kilometers
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { (showSlider, kilometers) ->
                seekBar.visibility = if (showSlider) View.VISIBLE else View.INVISIBLE
                metric = kilometers
            }
        return view
    }

    /**
     * The overlay is redrawn on every camera move frame, so the grid and GPS dot follow the map
     * while it pans.
     */
    override fun onCameraMove() {
        map?.let {
            updateMap(it)
        }
    }

    /**
     * Recomputes the grid, the visible half diameter and DELTA_MARKER. For example, a half
     * diameter of 1200 gives DELTA_MARKER = 100. The last location is projected to screen pixels
     * so the overlay can draw it.
     */
    private fun updateMap(map: GoogleMap) {
        mapOverlay.geoGrid = map.run {
            GeoGrid.toGeoGrid(map, mapOverlay, showGrid)
        }
        mapOverlay.halfDiameterMeters = Utils.halfDiameterMeters(map.projection.visibleRegion)
        DELTA_MARKER = mapOverlay.halfDiameterMeters / 12.0
        location?.let { ld ->
            val point = map.projection.toScreenLocation(LatLng(ld.latitude, ld.longitude))
            mapOverlay.drawGPSLocation(point, ld, viewModel.isGoodLocation(ld, repository.accuracy), viewModel.allignBearing)
        }
    }


    override fun onMapReady(googleMap: GoogleMap?) {
        Log.d(TAG, "onMapReady")
        map = googleMap
        val currentLocation = repository.locationsRepo.currentLocation
        if (currentLocation != null)
            // The repository's current location is shown as soon as the map exists, without
            // waiting for the next stream item.
            updateLocation(currentLocation)
        // getInfoWindow returns null, so the map keeps its default frame and fills it with
        // getInfoContents. A missing title or snippet becomes empty text.
        map?.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
            override fun getInfoWindow(marker: Marker?): View? {
                return null
            }

            override fun getInfoContents(marker: Marker?): View {
                val linearLayout = LinearLayout(activity.applicationContext)
                linearLayout.orientation = LinearLayout.VERTICAL

                val title = TextView(activity.applicationContext)
                title.setTextColor(Color.BLACK)
                title.gravity = Gravity.CENTER
                title.setTypeface(null, Typeface.BOLD)
                val titleText = marker?.title ?: ""
                title.text = titleText

                val snippet = TextView(activity.applicationContext)
                snippet.setTextColor(Color.GRAY)
                val snippetText = marker?.snippet?: ""
                snippet.text = snippetText

                linearLayout.addView(title)
                linearLayout.addView(snippet)
                return linearLayout
            }

        })

        addMapCallbacks()

        // Only polylines tagged with a LocationData react to clicks. They show a marker with that
        // point's time, altitude and speed.
        map?.setOnPolylineClickListener { polyline ->
            val ld = polyline.tag as? LocationData
            if (ld != null) {
                Log.d(TAG, ld.toString())
                val dto = DisplayLocationDTO(ld.timestamp, ld.altitude).apply {
                    speed = ld.speed
                }
                Log.d(TAG, dto.toString())
                viewModel.displayPolylineMarker(ld, dto, map)
            }
        }
        // Reapplies whichever map type the preferences delivered before the map was ready.
        setMapType(mapTypeString)

        // Every marker within DELTA_MARKER of the press opens its own removal dialog. Only when
        // none is near does the press place or move the destination.
        map?.setOnMapLongClickListener { latLng ->
            var markerFound = false
            //        remove any random location marker if found near latlng
            viewModel.markers.forEach { marker ->
                if (Utils.distanceBetween(marker.marker.position, latLng) < DELTA_MARKER) {
                    markerFound = true
                    disposable.add(DialogViews.showDialogRemoveMarker(marker.marker, activity)
                            .subscribe {
                                removeMarker(it)
                            })
                }
            }

        if (!markerFound)
            manageDestinationMarker(latLng)

        }
    }

    fun hideSpreadView() {
        viewModel.removeSpreadView()
    }

    fun center() {
        if (map != null && location != null)
            centerMap(location!!)
    }

    /**
     * Locations whose accuracy value is above the repository threshold do not move the camera. The
     * half diameter is refreshed before the move.
     */
    fun centerMap(location: LocationData) {
        if (location.accuracy > repository.accuracy) return
        map?.let {
            mapOverlay.halfDiameterMeters = Utils.halfDiameterMeters(it.projection.visibleRegion)
            it.moveCamera(CameraUpdateFactory.newLatLng(LatLng(location.latitude, location.longitude)))
        }
    }

    /**
     * Markers are hidden for the snapshot and shown again once the save has been started, not once
     * it has finished. The Completable completes or fails with the save result, and fails with
     * "map not ready" when map is null.
     */
    fun captureSnapshot(requestId: Long, type: SnapshotType): Completable {
        return Completable.create { emitter ->
            // Before the map is ready there is nothing to capture, and the Completable fails.
            map?.run {
                viewModel.showHideMarkers(false)
                snapshot { bitmap ->
                    disposable.add(FileRepoImpl.saveMapImage(requestId, type, bitmap)
                        .subscribe({
                            Log.d(TAG, "done")
                            emitter.onComplete()
                        }, {
                            Log.e(TAG, it.message)
                            emitter.onError(it)
                        }))
                    viewModel.showHideMarkers(true)
                }
            } ?: emitter.onError(Throwable("map not ready"))
        }


    }

    /**
     * Defaults to the normal map type until a preference or setMapType sets another.
     */
    private var mapTypeString = MapType.NORMAL.displayString
    fun setMapType(mapType: String) {
        mapTypeString = mapType
        map?.let {
            viewModel.setMapType(it, mapType, activity)

        }
    }

    /**
     * The containers are cleared at once, but drawing is posted to the view's queue and timed in
     * the log. If map is null, the containers are still cleared and nothing is drawn.
     */
    fun showRoutes(polylineDataContainers: List<PolylineDataContainer>) {
        viewModel.polylineContainers.clear()
        map?.run {
            view.post {
                Log.d(TAG, "will show polylines")
                val time = System.currentTimeMillis()
                viewModel.showPolylines(this, polylineDataContainers)

                Log.d(TAG, "will show polylines time: ${System.currentTimeMillis() - time}")
            }
        }
    }

    /**
     * The move is posted so the map view has been laid out, since newLatLngBounds needs the map's
     * size. A padding of 10 px is used.
     */
    fun setBounds(bounds: LatLngBounds) {
        view.post {
            map?.moveCamera(CameraUpdateFactory
                .newLatLngBounds(bounds, 10))
        }
    }

    fun hideRoutes() {
        viewModel.removeRoutes()
    }

    /**
     * The timestamp is recorded as visible before the bitmap is built. The bitmap is built on the
     * io scheduler, and postDelayed then adds the marker on the main thread after delayTime, which
     * defaults to 900 ms.
     */
    fun showLocation(locationData: LocationData, delayTime: Long = 900L, autoloaded: Boolean = false) {
        if (viewModel.alreadyShowingMarker(locationData)) {
            Log.d(TAG, "already showing this marker!!!")
            return
        }
        viewModel.visibleLocations.add(locationData.timestamp)
        viewModel.getBitmapDescriptorRx(locationData, resources.displayMetrics.density, activity as Context)
                .subscribeOn(Schedulers.io())
                .subscribe({ pair ->
                    // The view is gone if the fragment was destroyed while the bitmap loaded.
                    view?.postDelayed({
                        map?.let {
                            try {
                                viewModel.showLocationMarker(it, locationData, pair.first, pair.second, autoloaded)
                            } catch (error: RuntimeException) {
                                // A RuntimeException while adding the marker becomes a toast that
                                // includes the location's emoji code.
                                val message = "${error.message} ${locationData.emojiCode}"
                                Toast.makeText(activity as Context, message, Toast.LENGTH_LONG).show()
                            }

                        }
                    }, delayTime)
                }, { Log.e(TAG, "${it.message}") })

    }

    /**
     * Bookkeeping comes first: visible list, destination reference, markers list. Only then is the
     * marker removed from the map, and only when it has a tag.
     */
    fun removeMarker(marker: Marker) {

        viewModel.removeFromVisibleMarkers(marker)

        if (marker.tag == destTag) {
            viewModel.destinationMarker = null
        }

        viewModel.removeFromMarkers(marker)
        marker.tag?.let { marker.remove() } ?: Log.d(TAG, "marker tag null!")
    }

    /**
     * With no destination, a titled, tagged marker is added and its info window opened. A press
     * within DELTA_MARKER of the existing destination offers removal, and any other press offers
     * to move it there and recompute against the current location.
     */
    fun manageDestinationMarker(latLng: LatLng) {
        var dest = viewModel.destinationMarker

        if (dest == null) {
            val options = MarkerOptions()
            options.position(latLng)
            options.title(SuperMapper.instance.resRepo.getString(R.string.destination))
            viewModel.destinationMarker = map?.addMarker(options)
            viewModel.destinationMarker?.tag = destTag
            viewModel.destinationMarker!!.showInfoWindow()
        } else {
            val destPosition = dest.position
            if (Utils.distanceBetween(latLng, destPosition) < DELTA_MARKER) {
                disposable.add(DialogViews.showDialogRemoveMarker(dest, activity)
                    .subscribe {
                        removeMarker(it)
                    })

            } else {
                DialogViews.showDialogChangeDestination(dest, activity)
                    .subscribe {
                        it.position = latLng
                        viewModel.destinationMarker = it
                        val currentLocation = repository.locationsRepo.currentLocation
                        if (currentLocation != null) {
                            viewModel.updateDestinationMarker(currentLocation)
                        }
                    }
            }


        }
    }

    /**
     * Returns true in every case, which stops the map's default marker-click behaviour. Only
     * markers tagged with a LocationData are handled.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        Log.d(TAG, "onMarkerClick $marker")
        val ld = marker.tag as? LocationData
        if (ld != null) {
            // While a spread view is open, a click shows the location dialog and closes the spread
            // state instead of opening another spread.
            if (viewModel.spreadView != null) {
                viewModel.showDialogMarkerLocationNoPhoto(ld, activity)
                viewModel.spreadView = null
                return true
            }
            // The grouping radius is twice DELTA_MARKER, for example 200 when DELTA_MARKER is 100.
            // The cases are tried in order: more than one marker nearby opens the spread view,
            // then a photo URL, then an idle time above 0, then the plain dialog.
            val markersWithin = viewModel.markersWithin(marker, DELTA_MARKER * 2)
            val idleTime = ld.idleTime?: 0
            map?.let {
                Log.d(TAG, "ld")
                when {
                    markersWithin.size > 1 && viewModel.spreadView == null -> {
                        viewModel.showSpreadView(marker, markersWithin, it, activity, ld )
                        Log.d(TAG, "markersWithin ${markersWithin.size} spread view null: ${viewModel.spreadView == null}")
                    }
                    ld.photoUrl.isNotEmpty() -> {
                        Log.d(TAG, "569")
                        viewModel.showPhotoMarker(ld, activity)
                    }
                    idleTime > 0 -> {
                        Log.d(TAG, "572")
                        val dto = DisplayLocationDTO(ld.timestamp, ld.altitude)
                                .apply {
                                    this.idleTime = idleTime
                                }
                        viewModel.displayPolylineMarker(ld, dto, map)
                    }
                    else -> {
                        Log.d(TAG, "577")
                        viewModel.showDialogMarkerLocationNoPhoto(ld, activity)
                    }

                }

            }

        }
        return true
    }

    /**
     * Registers this fragment for camera and marker events, then places the camera at the fixed
     * start point with zoom 13.
     */
    private fun addMapCallbacks() {
        map?.run {
            setOnCameraMoveListener(this@MapsFragment)
            setOnCameraIdleListener(this@MapsFragment)
            setOnMarkerClickListener(this@MapsFragment)
            moveCamera(CameraUpdateFactory.newLatLng(ursus))
            moveCamera(CameraUpdateFactory.zoomTo(13f))
        }
    }

    /**
     * Only stores the location. The next updateMap draws it, and center() can then use it.
     */
    fun setLastKnown(ld: LocationData) {
        location = ld
    }


}
