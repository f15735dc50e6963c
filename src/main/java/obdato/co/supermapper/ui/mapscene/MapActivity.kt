/*
 * Hosts the main map screen. It starts and binds a location service, watches location updates in
 * the shared repository to show or hide a no-fix banner, and routes navigation-drawer and
 * control-button events to the map fragment, the view model and other screens. It also handles
 * results returned from those screens and from the camera. onCreate only wires views once, while
 * onResume creates every Rx subscription, registers the power receiver and begins the permission
 * check that leads to starting the service. onPause undoes that work by unbinding, clearing the
 * composite disposable and unregistering the receiver, so onResume and onPause must stay paired.
 */
package obdato.co.supermapper.ui.mapscene

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.BatteryManager
import android.os.Bundle
import android.os.IBinder
import android.os.StrictMode
import android.support.design.widget.BottomSheetBehavior
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import obdato.co.supermapper.R
import obdato.co.supermapper.app.SuperMapper
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.extensions.gpsLocationToLocation
import obdato.co.supermapper.repos.KeepScreenOnState
import obdato.co.supermapper.repos.PhotoRepoImpl
import obdato.co.supermapper.repos.SharedPrefsRepository
import obdato.co.supermapper.services.GPSService
import obdato.co.supermapper.supporting.Utils
import obdato.co.supermapper.ui.dialogs.DialogSatellites
import obdato.co.supermapper.ui.dialogs.DialogViews
import obdato.co.supermapper.ui.mapscene.controls.ControlsActions
import obdato.co.supermapper.ui.mapscene.mapsfragment.MapsFragment
import obdato.co.supermapper.ui.mapscene.navigationdrawer.NavigationDrawerData
import obdato.co.supermapper.ui.placesscene.LocationsActivity
import obdato.co.supermapper.ui.routesscene.RoutesActivity
import obdato.co.supermapper.ui.statsscene.StatsActivity

import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_map.*

class MapActivity : AppCompatActivity(), ActivityCompat.OnRequestPermissionsResultCallback {

    // Used only in onResume, to read the last known location before the service starts reporting.
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var interActivityActions: InterActivityActions
    // Set when the binder connects; stays null until then, so callers such as the update-time and
    // provider dialogs may receive null.
    var gpsService: GPSService? = null
    // Guards unbindService in onPause, which throws if the connection was never bound.
    var serviceBound = false
    private lateinit var viewModel: MapActivityViewModel
    // Request code checked in onRequestPermissionsResult, where a match only writes a log line.
    private val BLUETOOTH_PERM = 789
    private val REQUEST_ENABLE_BT = 3354
    // Passed to startResolutionForResult, so the settings dialog reports back through
    // onActivityResult with this code.
    val REQUEST_CHECK_SETTINGS = 6633
    val TAG = "MapsActivity"
    private lateinit var mapsFragment: MapsFragment
    // App-wide repository shared with the view model and the bound service, so current location,
    // accuracy threshold and recording state are the same object everywhere.
    val repository = SuperMapper.instance.repository
    // Holds the subscriptions made in onResume and onServiceConnected; clear() in onPause disposes
    // them but keeps the container usable for the next resume.
    val disposable = CompositeDisposable()

    // Generated each time the camera opens and also written into photoLocation.photoUrl.
    private var photoFileName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the policies cover everything after it: main-thread disk
        // and network access is only logged, while leaked SQLite objects or closables end the
        // process because of penaltyDeath.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build())
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .penaltyDeath()
                .build())

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        interActivityActions = InterActivityActions(this)
        // The provider returns the same view model across configuration changes, so the repository
        // is assigned again on every onCreate.
        viewModel = ViewModelProviders.of(this).get(MapActivityViewModel::class.java)
        viewModel.repository = repository

        // Opens the drawer from the end side; ControlsActions.menu in onResume does the same.
        activityMapMenuBtn
                .setOnClickListener { drawer_layout.openDrawer(Gravity.END) }

        // Looks the fragment up through the platform fragmentManager, so the layout's map fragment
        // must be a framework fragment; the cast throws if it is missing or of another type.
        mapsFragment = fragmentManager.findFragmentById(R.id.mapFragment) as MapsFragment

        val bottomSheetBehavior = BottomSheetBehavior.from(view_travel_info)
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The puller shows only while the sheet is almost collapsed, for example at offset
                // 0.05 but not at 0.5.
                view_travel_info.showPuller = slideOffset < 0.1
                // Above 0.95 the sheet covers nearly the whole screen, so the map is hidden; below
                // it the map is shown again. Checking isHidden first stops a transaction from
                // being committed on every slide callback. Dragging from 0.9 to 0.97 hides the
                // map, and dragging back to 0.94 shows it.
                if (slideOffset > 0.95) {
                    if (!mapsFragment.isHidden) {
                        fragmentManager.beginTransaction().hide(mapsFragment).commit()
                    }
                } else {
                    if (mapsFragment.isHidden) {
                        fragmentManager.beginTransaction().show(mapsFragment).commit()
                    }
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // State changes are only logged.
                Log.d(TAG, newState.toString())
            }
        })


        // Removing any dialog already tagged DialogSatellites before showing a new one keeps
        // repeated taps from stacking copies.
        noGpsFix.setOnClickListener {
            val ft = fragmentManager.beginTransaction()
            val prev = fragmentManager.findFragmentByTag("DialogSatellites")
            if (prev != null) {
                ft.remove(prev)
            }
            val dialog = DialogSatellites()
            dialog.show(ft, "DialogSatellites")
        }
    }

    // startService keeps the service alive after the unbind in onPause, and bindService delivers
    // the instance through serviceConnection. Both calls use the same intent, carrying the action
    // string.
    private fun startGPSService() {
        val sGPSIntent = Intent(this, GPSService::class.java)
        sGPSIntent.action = "obdato.co.supermapper.action.startforeground"
        startService(sGPSIntent)
        bindService(sGPSIntent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    // When the dialog emits, the location is marked as saved, inserted on the IO thread and shown
    // on the map right away, without waiting for the insert to finish.
    fun showDialogSaveLocation(location: LocationData) {
        disposable.add(DialogViews.showDialogSaveLocation(location, this)
                .subscribe(Consumer {
                    location.savedLocation = true
                    repository.locationsRepo
                            .insertLocation(location)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Consumer { })
                    mapsFragment.showLocation(location)
                }))
    }

    private fun isCharging(context: Context): Boolean {
        // Registering with a null receiver returns the last battery-changed sticky intent without
        // registering anything; a null intent or a missing extra gives -1, which counts as not
        // charging.
        val batteryStatus = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val status = batteryStatus?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
        // A full battery counts as charging, so the screen stays on while plugged in at 100
        // percent.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
    }

    // Maps the keep-screen-on preference to the window flag and shows a toast each time.
    // whenCharging is evaluated only once per call, so batteryChangeReceiver calls this again when
    // power is connected or disconnected.
    fun screenOn(kso: KeepScreenOnState) {
        when (kso) {
            KeepScreenOnState.always -> {
                Toast.makeText(this, "Keep screen on always!", Toast.LENGTH_LONG).show()
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
            KeepScreenOnState.never -> {
                Toast.makeText(this, "Keep screen on NEVER!", Toast.LENGTH_LONG).show()
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
            KeepScreenOnState.whenCharging -> {
                if (isCharging(this@MapActivity)) {
                    Toast.makeText(this@MapActivity, "Is charging will keep screen on!", Toast.LENGTH_LONG).show()
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                } else {
                    Toast.makeText(this@MapActivity, "NOT charging!", Toast.LENGTH_LONG).show()
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }
        }
    }

    // Builds a high-accuracy request with a 10000 ms interval and a 5000 ms fastest interval only
    // to ask Play services whether the device settings satisfy it. This runs on every onResume, so
    // the resolution dialog can appear again after each return to the screen.
    private fun displayLocationSettingsRequest(context: Context) {
        // A new client is built and connected on every call.
        val googleApiClient = GoogleApiClient.Builder(context).addApi(LocationServices.API).build()
        googleApiClient.connect()

        val locationRequest = LocationRequest.create()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval = 10000
        locationRequest.fastestInterval = 5000

        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        // Asks for the resolution dialog to be shown whenever settings need changing.
        builder.setAlwaysShow(true)

        val result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
        result.setResultCallback { result ->
            val status = result.status
            when (status.statusCode) {
                LocationSettingsStatusCodes.SUCCESS ->
                    // All location settings are satisfied.
                    Log.d(TAG, "All location settings are satisfied.")
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                    // Location settings are not satisfied. But could be fixed by showing the user
                    // a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult().
                        Log.d(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ")
                        // Launches the system settings dialog; its outcome returns through
                        // onActivityResult with REQUEST_CHECK_SETTINGS.
                        status.startResolutionForResult(this@MapActivity, REQUEST_CHECK_SETTINGS)
                    } catch (e: IntentSender.SendIntentException) {
                        // Ignore the error.
                        Log.i(TAG, "PendingIntent unable to execute request.")
                    }

                LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE ->
                    // Location settings are inadequate, and cannot be fixed here. Dialog
                    // not created.
                    Log.d(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.")
            }
        }
    }

    // Connects the activity to the bound service and starts following location updates once the
    // binder arrives.
    private val serviceConnection = object : ServiceConnection {

        override fun onServiceDisconnected(name: ComponentName?) {
            serviceBound = false
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The cast requires the service to return its GPSBinder, which holds only for binding
            // within the same process.
            val binder = service as GPSService.GPSBinder
            gpsService = binder.getService()
            // The service writes to the same repository whose locationDataSubject is observed
            // below.
            gpsService?.repository = repository
            // This subscription is added to the composite, so onPause removes it and each new bind
            // creates a fresh one.
            disposable.add(repository.locationDataSubject
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { locationData ->
                        if (locationData.accuracy > repository.accuracy) {
                            val tv = findViewById<TextView>(R.id.noGpsFix)
                            tv.visibility = View.VISIBLE
                            mapsFragment.hasFix = false
                        } else {
                            val tv = findViewById<TextView>(R.id.noGpsFix)
                            tv.visibility = View.GONE
                            mapsFragment.hasFix = true
                        }
                    }))
            // Set after the subscription exists, so onPause only unbinds connections that
            // completed.
            serviceBound = true
        }
    }

    // Silences lint's permission warning for lastLocation; the runtime permission request happens
    // later in this method through permissionsCheck.
    @SuppressLint("MissingPermission")
    override fun onResume() {
        super.onResume()
        // The last known location may be null, in which case nothing happens.
        fusedLocationClient.lastLocation
                .addOnSuccessListener { location: Location? ->
                    location?.let {
                        Log.d(TAG, "fusedLocationLastLocation: ${location.latitude}, ${location.longitude}")
                        // Converted with the false flag and tagged "lastKnown" so it is marked as
                        // not live, then stored as the current location so save and camera actions
                        // have a location before the service reports.
                        val ld = LocationData.CREATOR.gpsLocationToLocation(location, false)
                        ld.realtime = "lastKnown"
                        repository.locationsRepo.currentLocation = ld
                        mapsFragment.setLastKnown(ld)
                    }
                }

        displayLocationSettingsRequest(this)

        // Power connect and disconnect events re-evaluate the whenCharging screen mode; onPause
        // unregisters this receiver.
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED)
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        registerReceiver(batteryChangeReceiver, intentFilter)

        // Applies the stored keep-screen-on preference as soon as the screen resumes.
        disposable.add(SharedPrefsRepository.keepScreenOnRx
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    screenOn(it)
                }))

        // Queries saved locations from time 0 until now and shows the last element of the list in
        // the detail view; an empty list leaves the view unchanged.
        disposable.add(repository.locationsRepo.getUserSavedLocations(0, System.currentTimeMillis())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    if (it.isNotEmpty()) {
                        detailView.updateLocation(it.last())
                    }
                }))

        // Provider lookups that throw are swallowed, so the flag stays false and the no-GPS dialog
        // is shown. That dialog appears on every resume while GPS is off.
        val lm = getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        if (lm != null) {
            var gps_enabled = false
            var network_enabled = false

            try {
                gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
            } catch (ex: Exception) {
            }

            try {
                network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            } catch (ex: Exception) {
            }

            if (!gps_enabled) {
                // notify user
                val dialog = AlertDialog.Builder(this)
                dialog.setMessage("no gps!!!")
                dialog.show()
            }
        }

        // Drawer events are handled only while resumed, because this subscription is cleared in
        // onPause.
        disposable.add(navigationDrawer.getNavigationPublishSubject().subscribe { drawerAction ->
            drawerAction?.let {
                when (drawerAction) {
                    NavigationDrawerData.savedRoutes -> {
                        mapsFragment.hideSpreadView()
                        val routesIntent = Intent(this, RoutesActivity::class.java)
                        // The request codes RoutesActivity.result, LocationsActivity.RESULT and
                        // StatsActivity.RESULT_ID must match the branches in onActivityResult.
                        // Stats results go through the same handler as routes.
                        startActivityForResult(routesIntent, RoutesActivity.result)
                    }
                    NavigationDrawerData.savedPlaces -> {
                        mapsFragment.hideSpreadView()
                        val locationsIntent = Intent(this, LocationsActivity::class.java)
                        startActivityForResult(locationsIntent, LocationsActivity.RESULT)
                    }
                    NavigationDrawerData.showStats -> {
                        mapsFragment.hideSpreadView()
                        val statsIntent = Intent(this, StatsActivity::class.java)
                        startActivityForResult(statsIntent, StatsActivity.RESULT_ID)
                    }
                    // Units are saved and pushed to both the bottom sheet and the map, so the two
                    // always agree.
                    NavigationDrawerData.setKilometers -> {
                        SharedPrefsRepository.saveUnits(true)
                        view_travel_info.metric = true
                        mapsFragment.metric = true

                    }
                    NavigationDrawerData.setMiles -> {
                        SharedPrefsRepository.saveUnits(false)
                        view_travel_info.metric = false
                        mapsFragment.metric = false
                    }
                    NavigationDrawerData.updateTime -> {
                        viewModel.showUpdateTimeDialog(this, gpsService)
                    }
                    NavigationDrawerData.gpsProvider -> {
                        viewModel.showGpsProviderDialog(this, gpsService)
                    }
                    NavigationDrawerData.accuracy -> {
                        // The chosen accuracy becomes repository.accuracy, the threshold that
                        // onServiceConnected uses to decide whether there is a fix.
                        viewModel.showAccuracyDialog(this, { accuracy ->
                            view_travel_info.accuracy = accuracy
                            SharedPrefsRepository.saveAccuracy(accuracy)
                            repository.accuracy = accuracy
                        })
                    }
                    NavigationDrawerData.appStyle -> {
                        viewModel.showAppStyleDialog(this)
                    }
                    NavigationDrawerData.minDistance -> {
                        // The minimum distance is kept in both the preferences and the repository.
                        viewModel.showMinDistDialog(this, { minDist ->
                            Log.d(TAG, "$minDist")
                            SharedPrefsRepository.saveMinDistance(minDist)
                            repository.minDistance = minDist
                        })
                    }
                    NavigationDrawerData.screenOn -> {
                        // skip(1) ignores the first emitted value, so only a later choice calls
                        // screenOn.
                        viewModel.showScreenOnDialog(this)
                                .observeOn(AndroidSchedulers.mainThread())
                                .skip(1)
                                .subscribe(Consumer {
                                    screenOn(it)
                                })
                    }
                    NavigationDrawerData.mapType -> {
                        viewModel.showMapTypeDialog(this, mapsFragment)
                    }
                    NavigationDrawerData.alignBearing -> {
                        // Each emitted value is inverted, applied to the map and saved. A stored
                        // true becomes false on both.
                        SharedPrefsRepository.allignBearingRx
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Consumer {
                                    mapsFragment.allignBearing = !it
                                    SharedPrefsRepository.saveAllignBearing(!it)
                                })
                    }
                    NavigationDrawerData.showRangeSlider -> {


                        // Reads the stored flag directly, inverts it, saves it and applies it to
                        // the map; a stored false shows the slider.
                        var showRs = !SharedPrefsRepository.rangeSlider
                        SharedPrefsRepository.saveRangeSlider(showRs)
                        mapsFragment.showRangeSlider = showRs
                    }
                    NavigationDrawerData.showGeoGrid -> {
                        // Same inversion pattern as alignBearing, applied to the grid.
                        SharedPrefsRepository.showGridRx
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Consumer {
                                    SharedPrefsRepository.saveShowGrid(!it)
                                    mapsFragment.showGrid = !it
                                })
                    }
                    NavigationDrawerData.autoMarkers -> {
                        // Same inversion pattern, applied to automatic marker loading.
                        SharedPrefsRepository.autoMarkersRx
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(Consumer {
                                    SharedPrefsRepository.saveAutoMarkers(!it)
                                    mapsFragment.autoLoadMarkers = !it
                                })
                    }
                }
            }
        })

        Log.d(TAG, "onResume")
        Log.d(TAG, "emulator? ${Utils.isEmulator()}")
        // Refreshes the bottom sheet on every resume so it reflects current preferences and data.
        viewModel.updateBottomSheet(this, view_travel_info)
        // The record button follows repository.isRecording, so recording state survives the
        // activity being recreated.
        controlsLayout.setRecordBtn(repository.isRecording)
        disposable.add(controlsLayout.controlsPublishSubject.subscribe {
            it?.let {
                when (it) {
                    ControlsActions.centerMap -> mapsFragment.center()
                    ControlsActions.saveLocation -> {
                        // Saving needs a current location; when it is null the button does
                        // nothing.
                        val location = repository.locationsRepo.currentLocation
                        location?.let {
                            showDialogSaveLocation(it)
                        }
                    }
                    ControlsActions.openCamera -> {
                        // photoLocation is taken from the current location at the moment the
                        // camera opens and tagged with the new file name. When there is no current
                        // location it stays null, and showAndUpdatePhoto later saves nothing.
                        photoFileName = Utils.createImageName()
                        repository.locationsRepo.photoLocation = repository.locationsRepo.currentLocation?.copy()
                        repository.locationsRepo.photoLocation?.photoUrl = photoFileName
                        SuperMapper.instance.photoRepo.openCameraActivity(photoFileName, this@MapActivity)
                    }
                    ControlsActions.recordTrack -> {
                        viewModel.showDialogRecord(this, view_travel_info, mapsFragment, controlsLayout)
                    }
                    ControlsActions.toggleCenter -> {
                        // Inverts the fragment's current auto-center state and keeps the button
                        // and the stored preference in step.
                        val enable = !mapsFragment.viewModel.autoCenter
                        setAutocenter(enable)
                    }
                    ControlsActions.menu -> {
                        drawer_layout.openDrawer(Gravity.END)
                    }
                }
            }
        })
        // Both this callback and the grant branch of onRequestPermissionsResult lead to
        // startGPSService, so the service starts either when permission is already available or
        // once it is granted.
        viewModel.permissionsCheck(this, {
            startGPSService()
        })

        viewModel.requestWriteExternal(this, {
            Log.d(TAG, "requested")
        })
    }

    // Keeps the fragment's view model, the center button and the stored preference consistent;
    // callers should use this rather than setting one of them alone.
    private fun setAutocenter(enable: Boolean) {
        mapsFragment.viewModel.autoCenter = enable
        controlsLayout.setCenterBtn(enable)
        SharedPrefsRepository.saveAutoCenter(enable)
    }

    // Mirrors onResume. Tracking stops only when no recording is running, so an active recording
    // keeps the started service tracking in the background. Unregistering requires the
    // registration made in onResume.
    override fun onPause() {
        super.onPause()
        drawer_layout.closeDrawer(Gravity.END)
        if (serviceBound) {
            unbindService(serviceConnection)
        }
        disposable.clear()
        if (!repository.isRecording) gpsService?.stopTracking()
        unregisterReceiver(batteryChangeReceiver)
    }

    // Back closes the drawer first, then removes map widgets, and only then leaves the screen.
    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(Gravity.END)) {
            drawer_layout.closeDrawer(Gravity.END)
        } else {
            if (mapsFragment.getHasVisibleWidgets()) {
                mapsFragment.removeWidgets()
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            LocationsActivity.RESULT -> {
                // Auto-center is switched off before showing the chosen location, so the map stays
                // on it instead of jumping back to the user. Errors are shown as a toast.
                disposable.add(viewModel.resultLocations(data)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            setAutocenter(false)
                            mapsFragment.showLocation(it)
                        }, {
                            Toast.makeText(this@MapActivity, it.message, Toast.LENGTH_LONG).show()
                        }))
            }

            RoutesActivity.result, StatsActivity.RESULT_ID -> {
                viewModel.resultRoutes(data, mapsFragment)
            }

            // camera result
            PhotoRepoImpl.CAMERA_RESULT -> {
                // The media scanner broadcast makes the new photo visible to other apps. The URI
                // is cleared so a later result cannot scan it again.
                val uri = SuperMapper.instance.photoRepo.photoUri
                uri?.let {
                    val scanFileIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    scanFileIntent.data = uri
                    sendBroadcast(scanFileIntent)
                    SuperMapper.instance.photoRepo.photoUri = null
                }

                // The file is consumed only if it exists; otherwise photoFile is kept and nothing
                // is saved.
                val file = SuperMapper.instance.photoRepo.photoFile
                file?.let {
                    if (file.exists()) {
                        showAndUpdatePhoto(file)
                        SuperMapper.instance.photoRepo.photoFile = null
                    }
                }
            }



        }
    }

    // Saves the pending photo location with its file, then shows the stored location on the map. A
    // negative id is shown as a toast, and a null id shows nothing. photoLocation is cleared in
    // the callback whatever the id, so the next photo starts fresh.
    private fun showAndUpdatePhoto(file: File) {
        repository.locationsRepo.photoLocation?.let {
            repository.locationsRepo.savePhotoLocation(file, { id ->
                id?.let {
                    if (id < 0) {
                        Toast.makeText(this, "id: $id", Toast.LENGTH_LONG).show()
                    } else {
                        repository.locationsRepo
                                .getLocationById(id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    mapsFragment.showLocation(it)
                                }, {
                                    Toast.makeText(this@MapActivity, "id: $id, ${it.message}", Toast.LENGTH_LONG).show()
                                    Log.e(TAG, it.message)
                                })
                    }
                }
                repository.locationsRepo.photoLocation = null
            })
        }
    }

    // Re-reads the keep-screen-on preference on each power change and reapplies it, so
    // whenCharging follows the plug state while the screen is resumed.
    private val batteryChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            SharedPrefsRepository.keepScreenOnRx
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        screenOn(it)
                    })
        }
    }


    // Only the first grant result is checked; an empty array, as when the request is cancelled,
    // starts nothing.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out
    String>, grantResults: IntArray) {
        if (requestCode == viewModel.PERMISSION_FINE_LOCATION) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startGPSService()
            }
        } else if (requestCode == BLUETOOTH_PERM) {
            // This line is logged for any result carrying this code, whether or not permission was
            // granted.
            Log.d(TAG, "BLUETOOTH PERMISSION GRANTED!")
        }
    }
}
