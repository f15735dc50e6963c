/*
 * Runs the map screen's side logic: permission checks, the start/stop recording flow, route
 * finishing with snapshot and stats, and the settings dialogs for update time, minimum distance,
 * accuracy, GPS provider, app style, screen-on and map type. Most methods read or write state
 * through the shared `repository`, which must be assigned before any of them runs, and settings go
 * through `SharedPrefsRepository`. When recording stops, the flow runs in this order: fit the map
 * to the points, capture a snapshot, finish the route, load its stats, save them into the route,
 * then show the route detail. The two subscriptions to the recording dialog are kept in one
 * composite and disposed in `onCleared`.
 */
package obdato.co.supermapper.ui.mapscene

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.support.design.widget.BottomSheetBehavior
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import android.widget.TextView
import android.widget.Toast

import obdato.co.supermapper.R
import obdato.co.supermapper.app.SuperMapper
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.dataentities.Route
import obdato.co.supermapper.dataentities.RouteStats
import obdato.co.supermapper.repos.KeepScreenOnState
import obdato.co.supermapper.repos.Repository
import obdato.co.supermapper.repos.SharedPrefsRepository
import obdato.co.supermapper.services.GPSService
import obdato.co.supermapper.supporting.AppStyle
import obdato.co.supermapper.supporting.GpsProvider
import obdato.co.supermapper.supporting.MapType
import obdato.co.supermapper.supporting.SnapshotType
import obdato.co.supermapper.supporting.Supporting
import obdato.co.supermapper.supporting.TransportType
import obdato.co.supermapper.supporting.Utils
import obdato.co.supermapper.ui.dialogs.DialogConfirm
import obdato.co.supermapper.ui.dialogs.DialogConfirm.DialogConfirmListener
import obdato.co.supermapper.ui.dialogs.DialogRecord
import obdato.co.supermapper.ui.mapscene.controls.MapsControlsLayout
import obdato.co.supermapper.ui.mapscene.mapsfragment.MapsFragment
import obdato.co.supermapper.ui.routesscene.RoutesViewModel
import obdato.co.supermapper.ui.routesscene.routedetail.RouteDetail
import obdato.co.supermapper.ui.routesscene.routedetail.RouteDetail.RouteDetailListener

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.Locale

/**
 * AndroidViewModel for the map activity; several methods take the Activity, views or fragment as
 * arguments instead of holding them, and callbacks reach those objects through their closures.
 */
class MapActivityViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Request code for the combined location/storage request made by `permissionsCheck`; the
     * activity's permission result for that request arrives with this code.
     */
    val PERMISSION_FINE_LOCATION = 321
    /**
     * Request code for the single storage request made by `requestWriteExternal`.
     */
    val WRITE_STORAGE = 323

    /**
     * Must be set before calling any method that reads it, otherwise Kotlin throws
     * UninitializedPropertyAccessException on first access.
     */
    lateinit var repository: Repository
    /**
     * Holds the start and stop subscriptions created by each `showDialogRecord` call until the
     * ViewModel is cleared.
     */
    private val disposable = CompositeDisposable()

    /**
     * `clear` disposes every held subscription but leaves the composite usable, so record dialog
     * callbacks stop reaching the activity's views after the ViewModel goes away.
     */
    override fun onCleared() = disposable.clear()

    val TAG = "MapActivityVM"

    /**
     * Creates a route stamped with the current time, remembers the transport type for the next
     * dialog, and empties the location list so `canFinishRouteRecording` counts only points
     * collected after this start.
     */
    fun onStartRecording(name:String, transportType : TransportType){
        repository.routesRepo.addRoute(System.currentTimeMillis(), name, transportType)
        repository.transportType = transportType
        repository.locationsRepo.locations = mutableListOf()
    }

    /**
     * The handler runs only when storage is already granted; otherwise it only requests
     * permission, and the caller must react to the result that comes back with `WRITE_STORAGE`.
     */
    fun requestWriteExternal(activity : Activity, handler : () -> (Unit)){
        if ( ContextCompat.checkSelfPermission( activity,
                       Manifest.permission.WRITE_EXTERNAL_STORAGE
               ) != PackageManager.PERMISSION_GRANTED ) {

            ActivityCompat.requestPermissions( activity,
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    WRITE_STORAGE )
        } else {
            handler()
        }
    }

    /**
     * The handler runs only when all three permissions are granted. If any one is missing, all
     * three are requested again under `PERMISSION_FINE_LOCATION`, and the handler is not called
     * here.
     */
    fun permissionsCheck(activity: Activity, handler : () -> (Unit)) {
        if ( ContextCompat.checkSelfPermission( activity,
                       Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED
               && ContextCompat.checkSelfPermission( activity,
                       Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED
               && ContextCompat.checkSelfPermission( activity,
                       Manifest.permission.READ_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED) {

            handler()

        } else {
            ActivityCompat.requestPermissions( activity,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE),
                    PERMISSION_FINE_LOCATION
            )
        }
    }

    /**
     * A null intent is ignored. A missing "routeId" extra defaults to 0, which fails the `> 0`
     * check, so no route is drawn. The `assert` only checks when JVM assertions are enabled.
     */
    fun resultRoutes(data: Intent?, mapsFragment: MapsFragment) {
        if (data != null) {
            val route = data.getParcelableExtra<Route>("route")
            val routeId = data.getLongExtra("routeId", 0)
            assert(route.id == routeId)
            if (routeId > 0) {
                mapsFragment.showRoute(route)
            }
        }
    }

    /**
     * Reads the current route's id, name and the stored transport type, and uses them to fill the
     * recording dialog. It then subscribes to the dialog's start and stop subjects, which drive
     * the whole recording life cycle on the map.
     */
    fun showDialogRecord(activity : Activity,
                         view_travel_info : View,
                         mapsFragment: MapsFragment,
                         controlsLayout : MapsControlsLayout){

        val currentRoute = repository.routesRepo.currentRoute
        // With no current route, the id becomes 0 and the name becomes empty. Later, 0 makes the
        // stop flow skip stats and the detail dialog.
        val currentRouteId = currentRoute?.id ?: 0
        val currentRouteName = repository.routesRepo.currentRoute?.routeName ?: ""
        val travelType = repository.transportType

        val fragmentTransaction = activity.fragmentManager.beginTransaction()

        // Removes an earlier dialog with the same tag in the same transaction, so repeated taps
        // never stack two record dialogs.
        val prev = activity.fragmentManager.findFragmentByTag("DialogRecord")
        if (prev != null) {
            fragmentTransaction.remove(prev)
        }

        val dialogRecord = DialogRecord()
        dialogRecord.routeId = currentRouteId
        dialogRecord.routeName = currentRouteName
        dialogRecord.travelType = travelType
        dialogRecord.show(fragmentTransaction, "DialogRecord")

        // Fits the map to the points recorded so far; with no points, the view is left as is,
        // because there are no bounds to compute.
        if (repository.locationsRepo.locations.isNotEmpty()){
           mapsFragment.setBounds( Utils.boundsFromLocations(repository.locationsRepo.locations) )
        }

        // A start event carries a Pair whose first item is the route name and whose second item is
        // the transport type. The record button is switched on before `onStartRecording` creates
        // the route and resets the points, and the drawn routes are hidden.
        disposable.add(
                dialogRecord.startRecordingPS.subscribe { routeMeta ->
                    val routeName = routeMeta.first
                    Log.d(TAG, "start Recording!!!")
                    controlsLayout.setRecordBtn(true)
                    onStartRecording(routeName, routeMeta.second)
                    mapsFragment.hideRoutes()
                    updateBottomSheet(activity, view_travel_info)
                }
        )

        // A stop event either discards a route with no points or finishes and summarises it. Each
        // `showDialogRecord` call adds another pair of subscriptions to the composite.
        disposable.add(
            dialogRecord.stopRecordingPS.subscribe(
                    { dialogRecordData ->
                        Log.d("MapActivityVM", "Stop recording!!!")

                        controlsLayout.setRecordBtn(false)

                        // With zero recorded locations, the route is deleted and a confirmation
                        // dialog with only an OK button tells the user there were no locations;
                        // nothing is finished or snapshotted.
                        if(!canFinishRouteRecording()){

                            // Deletion runs on the io scheduler, so `currentRoute` is still set
                            // here and is nulled only when the delete completes.
                            deleteCurrentRoute()
                            val dialog = DialogConfirm()
                            dialog.hideNo = true
                            dialog.yes = SuperMapper.instance.resRepo.getString(R.string.ok)
                            dialog.title = SuperMapper.instance.resRepo.getString(R.string.no_locations)
                            dialog.listener = object : DialogConfirmListener {
                                override fun onConfirm(yes: Boolean) {
                                    dialog.dismiss()
                                }
                            }

                            val fragmentTransaction = activity.fragmentManager.beginTransaction()
                            val prev = activity.fragmentManager.findFragmentByTag("DialogConfirm")
                            if (prev != null) {
                                fragmentTransaction.remove(prev)
                            }
                            dialog.show(fragmentTransaction, "DialogConfirm")

                        } else {

                            // Fits the map to every recorded point before the snapshot, so the
                            // captured image shows the whole track.
                            if (repository.locationsRepo.locations.isNotEmpty()) {
                                val bounds = Utils.boundsFromLocations(repository.locationsRepo.locations)
                                mapsFragment.setBounds(bounds)
                            }

                            // A hidden fragment is shown first, because the snapshot is taken from
                            // the map fragment.
                            if (mapsFragment.isHidden) {
                                activity.fragmentManager.beginTransaction().show(mapsFragment).commit()
                            }

                            // Forces the show transaction to run now, so the fragment is visible
                            // before `captureSnapshot` starts instead of whenever the queue runs.
                            activity.fragmentManager.executePendingTransactions()

                            // The snapshot is keyed by the id read when the dialog opened. On
                            // success, the route is finished with the name and transport type the
                            // user entered at stop; on failure, the error message is shown in a
                            // long Toast.
                            mapsFragment.captureSnapshot(currentRouteId, SnapshotType.ROUTE)
                                    .subscribe(
                                            {

                                                // The route reference and id are read before
                                                // `finishCurrentRoute`, so the stats and detail
                                                // steps use this route whatever `finishRoute` does
                                                // to `currentRoute`.
                                                val route = repository.routesRepo.currentRoute
                                                val routeId = route?.id ?: 0

                                                finishCurrentRoute(dialogRecordData.name, dialogRecordData.transportType)

                                                // Stats and the detail dialog appear only for a real
                                                // id; with no current route (id 0), the flow ends
                                                // after finishing.
                                                if (routeId > 0) {
                                                    // The activity must be a MapActivity or this cast
                                                    // throws. The RoutesViewModel is scoped to that
                                                    // activity, so the detail dialog shares its
                                                    // instance.
                                                    val routesViewModel = ViewModelProviders.of(activity as MapActivity).get(RoutesViewModel::class.java)
                                                    // `updateRoute` runs inside `map` on the io
                                                    // scheduler, so the stats are written into the route
                                                    // and saved before the result reaches the main
                                                    // thread.
                                                    routesViewModel.getRouteStats(routeId)
                                                            .map { routeStats ->
                                                                updateRoute(route, routeStats)
                                                                routeStats
                                                            }
                                                            .subscribeOn(Schedulers.io())
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(
                                                                    { routeStats ->
                                                                        val dialog = RouteDetail()
                                                                        // The dialog receives the shared RoutesViewModel and
                                                                        // the route object that `updateRoute` linked into
                                                                        // `routeStats`, so it shows the updated length,
                                                                        // speed and moving time.
                                                                        dialog.viewModel = routesViewModel
                                                                        dialog.routeStats = routeStats
                                                                        dialog.route = routeStats.route
                                                                        // The "show on map" action is hidden here, and the
                                                                        // `showRoute` and `shareRoute` callbacks below do
                                                                        // nothing.
                                                                        dialog.hideShowOnMap = true
                                                                        dialog.listener = object : RouteDetailListener {
                                                                            override fun showRoute(route: Route) {}
                                                                            override fun shareRoute(route: Route) {}
                                                                            // A null route does nothing; otherwise a
                                                                            // confirmation dialog is shown, replacing any
                                                                            // earlier one with the same tag.
                                                                            override fun deleteRoute(route: Route?) {
                                                                                route?.let {
                                                                                    val fragmentTransaction = activity.fragmentManager.beginTransaction()
                                                                                    val prev = activity.fragmentManager.findFragmentByTag("DialogConfirm")
                                                                                    if (prev != null) {
                                                                                        fragmentTransaction.remove(prev)
                                                                                    }
                                                                                    val confirmDialog = DialogConfirm()
                                                                                    confirmDialog.title = "delete route?"
                                                                                    confirmDialog.listener = object : DialogConfirmListener {
                                                                                        override fun onConfirm(yes: Boolean) {
                                                                                            // Only a yes answer closes the detail dialog and
                                                                                            // deletes the route by id on the io scheduler; a no
                                                                                            // answer leaves the detail dialog open.
                                                                                            if (yes) {
                                                                                                dialog.dismiss()
                                                                                                SuperMapper.instance.repository.routesRepo.deleteRouteById(route.id)
                                                                                                        .subscribeOn(Schedulers.io())
                                                                                                        .observeOn(AndroidSchedulers.mainThread())
                                                                                                        .subscribe(
                                                                                                                { Log.d(TAG, "deleted Route") }
                                                                                                        )
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                    confirmDialog.show(fragmentTransaction, "DialogConfirm")
                                                                                }
                                                                            }
                                                                        }
                                                                        // Replaces any earlier route detail dialog, so only
                                                                        // one stays on screen after repeated stops.
                                                                        val fragmentTransaction = activity.fragmentManager.beginTransaction()
                                                                        val prev = activity.fragmentManager.findFragmentByTag("RouteDetail")
                                                                        if (prev != null) {
                                                                            fragmentTransaction.remove(prev)
                                                                        }
                                                                        dialog.show(fragmentTransaction, "RouteDetail")
                                                                    }
                                                            )
                                                }

                                            },
                                            { Toast.makeText(activity, it.message, Toast.LENGTH_LONG).show() }
                                    )
                        }
                        // Runs for every stop event, in both branches, without depending on the
                        // snapshot callback.
                        updateBottomSheet(activity, view_travel_info)
                    }
            )
        )
    }

    /**
     * A null route returns without saving. Otherwise the average speed, length and moving time are
     * copied from the stats, and the route is linked back into `routeStats.route` before it is
     * saved, so anyone reading the stats sees the updated route.
     */
    internal fun updateRoute(route : Route?, routeStats: RouteStats){
        if (route == null) { return }

        route.averageSpeed = routeStats.avSpeed
        route.length = routeStats.routeLength
        route.movingTime = routeStats.movingTime
        routeStats.route = route

        repository.routesRepo.updateRoute( route )
    }

    /**
     * Sets the bottom sheet's peek height from a dimension resource. Both branches apply the same
     * resource, so the height is the same whether or not recording is active.
     */
    fun updateBottomSheet(activity: Activity, view_travel_info: View){

        val bottomSheet = BottomSheetBehavior.from(view_travel_info)

        if (repository.isRecording) {
            bottomSheet.peekHeight = activity.resources.getDimensionPixelSize(R.dimen.fullScreenPeekOpoened)
        } else {
            bottomSheet.peekHeight = activity.resources.getDimensionPixelSize(R.dimen.fullScreenPeekOpoened)
        }

        view_travel_info.invalidate()
    }

    /**
     * Turns a location picker result into a lookup. A null intent gives an error "data null". A
     * missing "LOCATION_ID" defaults to -1 and gives the error "locationId < 0". Any id of 0 or
     * more, for example 7, is loaded through `getLocationById(7)`.
     */
    fun resultLocations(data: Intent?) : Single<LocationData> {
        if (data != null) {
            val selectedLocation = data.getParcelableExtra<LocationData>("LOCATION")
            val selectedLocationId = data.getLongExtra("LOCATION_ID", -1)
            assert(selectedLocation.id == selectedLocationId)
            if (selectedLocationId > -1) {

                return repository.locationsRepo.getLocationById(selectedLocationId)
            } else {
                return Single.error(Throwable("locationId < 0"))
            }
        }
        return Single.error(Throwable("data null"))
    }

    /**
     * Closes the current route with the current time as its end, using the name and transport type
     * the user chose when stopping.
     */
    fun finishCurrentRoute(name : String, transportType : TransportType){
        repository.routesRepo.finishRoute(System.currentTimeMillis(), name, transportType)
    }

    /**
     * With no current route, deletion is requested for id 0. The success callback runs on the io
     * thread, because no `observeOn` is applied, and only then sets `currentRoute` to null.
     */
    fun deleteCurrentRoute(){
        val routesRepo = repository.routesRepo
        val routeId = routesRepo.currentRoute?.id ?: 0
        routesRepo.deleteRouteById(routeId).subscribeOn(Schedulers.io())
                .subscribe(
                        {routesRepo.currentRoute = null}
                )
    }

    /**
     * A recording can be finished only if at least one location was collected since
     * `onStartRecording` reset the list.
     */
    fun canFinishRouteRecording() : Boolean { return repository.locationsRepo.locations.isNotEmpty() }

    /**
     * The stored sleep time is in milliseconds and is shown in seconds; for example, 5000 is shown
     * through `formatTimeSeconds(5)`. The seek bar position is an index into
     * `Supporting.sleepTimes`, not a time value.
     */
    fun showUpdateTimeDialog(context : Context, gpsService : GPSService?) {

        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_seekbar)

        var sleepTime = SharedPrefsRepository.sleepTime

        val title = dialog.findViewById<TextView>(R.id.dialogSeekbarTitle)
        title.text = String.format("Update Time: %s", Utils.formatTimeSeconds(sleepTime.toInt() / 1000) );

        val seekBar = dialog.findViewById<SeekBar>(R.id.dialogSeekbarSeekbar)
        // With `max = size - 1`, each bar step selects exactly one list entry; for example, 4
        // entries give positions 0 to 3.
        seekBar.max = Supporting.sleepTimes.size - 1
        // If the stored value is not in the list, `indexOf` returns -1, and the bar clamps that to
        // its minimum position.
        seekBar.progress = Supporting.sleepTimes.indexOf(sleepTime.toInt())
        seekBar.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Dragging only updates the local value and the title; nothing is saved until the
                // touch ends.
                sleepTime = Supporting.sleepTimes[progress].toLong()
                title.text = String.format("Update Time: %s", Utils.formatTimeSeconds(sleepTime.toInt() / 1000) )
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // Saves on release and passes the new time to the running service; with a null
            // service, the value is only saved and takes effect when the service next reads it.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                SharedPrefsRepository.saveSleepTime( sleepTime )
                gpsService?.updateTrackingFrequency(sleepTime)
            }
        })

        dialog.show()
    }

    /**
     * The dialog is built and shown only after `minDistanceRx` emits on the main thread. The value
     * is passed to the handler on release and is not saved here.
     */
    fun showMinDistDialog(context: Context, handler : (minDist : Int) -> (Unit)) {

        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_seekbar)

        SharedPrefsRepository.minDistanceRx
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { minDist ->

                            var minDist = minDist

                            val title = dialog.findViewById<TextView>(R.id.dialogSeekbarTitle)
                            title.text = String.format(Locale.getDefault(), "Min Distance: %dm", minDist)

                            val seekBar = dialog.findViewById<SeekBar>(R.id.dialogSeekbarSeekbar)
                            // the seekbar moves in 2m steps starting at 2m
                            seekBar.progress = (minDist - 2) / 2
                            seekBar.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {

                                override fun onProgressChanged(seekBar: SeekBar?,
                                                               progress: Int,
                                                               fromUser: Boolean) {

                                    // Position 0 means 2m and each step adds 2m; for example,
                                    // position 3 gives 3 * 2 + 2 = 8m.
                                    minDist = progress * 2 + 2
                                    title.text = String.format(Locale.getDefault(), "Min Distance: %dm", minDist)
                                }

                                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                                }

                                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                                    // The handler fires once per release, not on every step, so
                                    // the caller sees only the final value.
                                    handler(minDist)
                                }

                            })

                            dialog.show()
                        }
                )
    }

    /**
     * Same 2m-step mapping as the minimum distance dialog, but the starting accuracy is read
     * directly instead of through an Rx stream, so the dialog opens at once; the handler decides
     * what to do with the value.
     */
    fun showAccuracyDialog(context: Context, handler : (accuracy : Int) -> (Unit)) {

        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_seekbar)

        var accuracy = SharedPrefsRepository.accuracy.toInt()

        val title = dialog.findViewById<TextView>(R.id.dialogSeekbarTitle)
        title.text = String.format(Locale.getDefault(), "Accuracy: %dm", accuracy)


        val seekBar = dialog.findViewById<SeekBar>(R.id.dialogSeekbarSeekbar)
        // the seekbar moves in 2m steps starting at 2m
        seekBar.progress = (accuracy - 2) / 2
        seekBar.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                accuracy = progress * 2 + 2
                title.text = String.format(Locale.getDefault(), "Accuracy: %dm", accuracy)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                handler(accuracy)
            }

        })

        dialog.show()
    }

    /**
     * One radio button is added for each GpsProvider value, and the stored provider is checked.
     */
    fun showGpsProviderDialog(context: Context, gpsService: GPSService?) {

        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_radio_group)

        val gpsProviderCurrent = SharedPrefsRepository.gpsProvider

        val radioGroup = dialog.findViewById<View>(R.id.radio_group) as RadioGroup

        for (gpsProvider in GpsProvider.values()) {
            val button = RadioButton(context)
            button.text = gpsProvider.displayString
            button.setPadding(48,48,48,48)
            // RadioGroup gives an id to a child added without one, so `check(button.id)` must come
            // after `addView`.
            radioGroup.addView(button)

            // The stored provider is matched to its button by display text, so two providers
            // sharing a label would both match.
            if (gpsProviderCurrent.displayString == button.text) {
                radioGroup.check(button.id)
            }
        }

        // The listener is attached after the initial check, so opening the dialog does not save
        // anything; only a user choice does.
        radioGroup.setOnCheckedChangeListener { radioGroup, checkedId ->
            val childCount = radioGroup.childCount
            val buttons = (0 until childCount).map {radioGroup.getChildAt(it) as RadioButton}

            // checkedId is the checked button's id, and -1 when the selection is cleared, which matches
            // no button.
            for (radioButton in buttons.filter {it.id == checkedId}) {
                // The provider is parsed back from the button label, then written to the
                // preferences, the locations repo and, if present, the running service, so all
                // three agree.
                val gpsProvider = GpsProvider.parseString(radioButton.text.toString())

                SharedPrefsRepository.saveGpsProvider( gpsProvider )
                repository.locationsRepo.gpsProvider = gpsProvider
                gpsService?.gpsProvider = gpsProvider
            }
        }

        dialog.show()
    }

    /**
     * Lists every AppStyle and checks the stored one; a choice is only saved, and nothing here
     * applies the style to the current screen.
     */
    fun showAppStyleDialog(context: Context) {

        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_radio_group)
        val radioGroup = dialog.findViewById<View>(R.id.radio_group) as RadioGroup

        for (appStyle in AppStyle.values()) {
            val button = RadioButton(context)
            button.text = appStyle.displayString
            button.setPadding(48,48,48,48)
            radioGroup.addView(button)

            if (SharedPrefsRepository.appStyle.displayString == button.text) {
                radioGroup.check(button.id)
            }
        }

        radioGroup.setOnCheckedChangeListener { radioGroup, checkedId ->
            val childCount = radioGroup.childCount
            val buttons = (0 until childCount).map {radioGroup.getChildAt(it) as RadioButton}

            for (radioButton in buttons.filter {it.id == checkedId}) {
                // The style is rebuilt from the button label, so labels must match what
                // `createAppStyle` accepts.
                val appStyle = AppStyle.createAppStyle(radioButton.text.toString())
                SharedPrefsRepository.saveAppStyle( appStyle )
            }
        }

        dialog.show()
    }

    /**
     * Returns a PublishSubject that emits each chosen screen-on state. It does not replay, so the
     * caller must subscribe before the user picks. The buttons are added only when
     * `keepScreenOnRx` emits on the main thread.
     */
    fun showScreenOnDialog(context: Context): PublishSubject<KeepScreenOnState>{

        val subject = PublishSubject.create<KeepScreenOnState>()

        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_radio_group)

        val radioGroup = dialog.findViewById<RadioGroup>(R.id.radio_group)

        SharedPrefsRepository.keepScreenOnRx
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(

                        { screenOnState ->

                            for (kspState in KeepScreenOnState.values()) {
                                val button = RadioButton(context)

                                button.text = SuperMapper.instance.resRepo.getString(KeepScreenOnState.toResourceString(kspState))
                                button.setPadding(48,48,48,48)
                                // The enum is stored in the tag, so the listener reads the state
                                // back without parsing the localized label.
                                button.tag = kspState
                                radioGroup.addView(button)

                                if (screenOnState == kspState) {
                                    radioGroup.check(button.id)
                                }
                            }
                        }

                )

        // This listener is attached before the asynchronous callback adds and checks the buttons.
        // The initial check therefore also reaches it, which emits the stored state and saves it
        // again.
        radioGroup.setOnCheckedChangeListener { radioGroup, checkedId ->
            val childCount = radioGroup.childCount
            val buttons = (0 until childCount).map {radioGroup.getChildAt(it) as RadioButton}

            for (radioButton in buttons.filter {it.id == checkedId}) {
                val kspState = radioButton.tag as KeepScreenOnState
                subject.onNext( kspState )
                SharedPrefsRepository.saveKeepScreenOn( kspState )
            }
        }

        dialog.show()

        return subject
    }

    /**
     * As in the screen-on dialog, the buttons appear only after `mapTypeRx` emits on the main
     * thread, while the listener below is attached first. The initial check therefore saves the
     * stored type again and applies it to the map.
     */
    fun showMapTypeDialog(context: Context, mapsFragment: MapsFragment) {

        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_radio_group)
        val radioGroup = dialog.findViewById<View>(R.id.radio_group) as RadioGroup


        SharedPrefsRepository.mapTypeRx
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {mapTypeCurrent ->
                            for (mapType in MapType.values()) {
                                val button = RadioButton(context)
                                button.text = mapType.displayString
                                button.setPadding(48,48,48,48)

                                radioGroup.addView(button)

                                // The stored map type is the display string that `saveMapType`
                                // received, so it is compared directly with the button text.
                                if (mapTypeCurrent == button.text) {
                                    radioGroup.check(button.id)
                                }
                            }
                        }

                )

        radioGroup.setOnCheckedChangeListener { radioGroup, checkedId ->
            val childCount = radioGroup.childCount
            val buttons = (0 until childCount).map {radioGroup.getChildAt(it) as RadioButton}

            for (radioButton in buttons.filter {it.id == checkedId}) {
                val mapTypeText = radioButton.text.toString()
                // The label is both saved and applied to the fragment, so the next time the dialog
                // opens, that same text is found and checked.
                SharedPrefsRepository.saveMapType( mapTypeText )
                mapsFragment.setMapType(mapTypeText)
            }
        }

        dialog.show()
    }
}
