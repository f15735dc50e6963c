/*
 * A vertical panel that shows live travel data: speed, altitude, accuracy, satellite count,
 * distance remaining and travelled, the current time and the recording time. Attaching it to a
 * window starts a clock and subscribes to the app repository's satellite and location subjects,
 * and detaching stops the clock and drops those subscriptions. The puller's visibility chooses the
 * mode: while it is visible only the compact mini-data cell is fed, and while it is hidden the
 * full cells are fed. Location updates are paired with the measured route length, throttled and
 * delivered on the main thread.
 */
package obdato.co.supermapper.ui.mapscene.travelinfo

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import obdato.co.supermapper.R
import obdato.co.supermapper.app.SuperMapper
import obdato.co.supermapper.repos.SharedPrefsRepository
import obdato.co.supermapper.supporting.Clock
import obdato.co.supermapper.supporting.Utils
import obdato.co.supermapper.supporting.formatters.DistanceFormatter
import obdato.co.supermapper.supporting.formatters.Formatter
import obdato.co.supermapper.supporting.formatters.SpeedFormatter

import com.google.android.gms.maps.model.LatLng

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class FullScreenTravelInfo(val ctx: Context, attributeSet: AttributeSet?) : LinearLayout(ctx, attributeSet), Clock.ClockListener {

    //region:Vars
    val TAG = FullScreenTravelInfo::class.java.simpleName

    val disposable = CompositeDisposable()
    /**
     * Built on first access, which is clock.start() in onAttachedToWindow, with this view as its
     * listener, so onTime is called back here.
     */
    val clock by lazy { Clock(this) }
    var accuracy = SharedPrefsRepository.accuracy

    val speedFormatter: Formatter = SpeedFormatter()
    val distanceFormatter: Formatter = DistanceFormatter()
    val viewModel = FullScreenTravelInfoViewModel()

    /**
     * Setting this also pushes the unit to the view model and calls refresh, so the speed cell is
     * reset to its placeholder.
     */
    var metric: Boolean = true
        set(value) {
            field = value
            viewModel.metric = value
            refresh()
        }

    var speed: String = "--"

    var showPuller = true
        set(value) {
            field = value
            // The puller's visibility is copied to the mini-data cell, the puller container and
            // the top view, so all four toggle together; the update callbacks test these
            // visibilities to pick which cells to fill.
            findViewById<ImageView>(R.id.travelingViewPuller).visibility = if (value) View.VISIBLE else View.GONE
            findViewById<CellFullScreenMiniData>(R.id.cellMiniData).visibility = findViewById<ImageView>(R.id.travelingViewPuller).visibility
            findViewById<FrameLayout>(R.id.travelingViewPullerContainer).visibility = findViewById<ImageView>(R.id.travelingViewPuller).visibility
            findViewById<View>(R.id.travelingViewTop).visibility = findViewById<ImageView>(R.id.travelingViewPuller).visibility
        }


    //endregion

    //region:Init
    init {
        // Inflating into this view must come first: the metric assignment below runs refresh, and
        // refresh looks up child views.
        LayoutInflater.from(ctx).inflate(R.layout.view_travel_info, this, true)
        orientation = VERTICAL
        metric = SharedPrefsRepository.kilometers

        // These cells stay hidden until the data shows they apply: a destination for remaining, a
        // current route with a positive id for travelled, and a positive route creation time for
        // recording time.
        findViewById<CellFullScreenTravelInfo>(R.id.cellDistTravelled).visibility = View.GONE
        findViewById<CellFullScreenTravelInfo>(R.id.cellDistRemaining).visibility = View.GONE
        findViewById<CellFullScreenTravelInfo>(R.id.cellRecTime).visibility = View.GONE

        setBackgrounds()
    }

    private fun setBackgrounds() {
        findViewById<FrameLayout>(R.id.travelingViewPullerContainer).setBackgroundColor(Color.WHITE)

        findViewById<CellFullScreenTravelInfo>(R.id.cellFSSpeed).setBackgroundColor(Color.WHITE)
        findViewById<CellFullScreenTravelInfo>(R.id.cellRecTime).setBackgroundColor(Color.WHITE)
        findViewById<CellFullScreenTravelInfo>(R.id.cellDistTravelled).setBackgroundColor(Color.WHITE)
        findViewById<CellFullScreenTravelInfo>(R.id.cellDistRemaining).setBackgroundColor(Color.WHITE)
        findViewById<CellFullScreenMisc>(R.id.cellMisc).setBackgroundColor(Color.WHITE)
        findViewById<CellFullScreenTravelInfo>(R.id.cellTimeNow).setBackgroundColor(Color.WHITE)
    }
    //endregion

    //region:Refresh
    private fun refresh() {
        // The unit label is read from the stored kilometers preference at call time.
        val speedUnit = if (SharedPrefsRepository.kilometers) "km/h" else "mph"

        // Shows "0.0" until the first location update overwrites the speed cell.
        findViewById<CellFullScreenTravelInfo>(R.id.cellFSSpeed).update(SuperMapper.instance.resRepo.getString(R.string.speed).toUpperCase(), speedUnit, "0.0");

        findViewById<CellFullScreenTravelInfo>(R.id.cellDistRemaining).visibility = GONE
    }
    //endregion

    //region:Lifecycle
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs refresh again once the layout's children have been inflated.
        refresh()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        clock.start()


        val repo = SuperMapper.instance.repository

        // No schedulers are set on this chain, so the callback runs on whatever thread the subject
        // emits on.
        disposable.add(repo.satellitesSubject.subscribe({ satellites ->
           if (findViewById<CellFullScreenMiniData>(R.id.cellMiniData).visibility == View.VISIBLE)
            findViewById<CellFullScreenMiniData>(R.id.cellMiniData).satellites = viewModel.formatSatellites(satellites, ctx).toString()

           if (findViewById<ImageView>(R.id.travelingViewPuller).visibility != View.VISIBLE)
            findViewById<CellFullScreenMisc>(R.id.cellMisc).satellites = viewModel.formatSatellites(satellites, ctx).toString()

        }, {
            Log.e(TAG, it.message)
        }))


        // The route length is measured on a copy of the locations list for every emission, before
        // throttleFirst drops any. With emissions at 0, 100 and 350 ms, the one at 0 passes, the
        // one at 100 is dropped inside the 300 ms window, and the one at 350 opens a new window
        // and passes.
        disposable.add(repo.locationDataSubject.map { Pair(it, Utils.measureRouteLength(repo.locationsRepo.locations.toMutableList().toList())) }.throttleFirst(300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ pair ->

            if (findViewById<CellFullScreenMiniData>(R.id.cellMiniData).visibility == View.VISIBLE) {
                // The mini cell shows value and unit joined with no separator.
                var formattedSpeed = speedFormatter.format(pair.first.speed, metric)
                findViewById<CellFullScreenMiniData>(R.id.cellMiniData).speed = formattedSpeed.formattedValue + formattedSpeed.formattedUnit

                findViewById<CellFullScreenMiniData>(R.id.cellMiniData).altitude = viewModel.formatAltitude(pair.first, ctx).toString()

            }

            if (findViewById<ImageView>(R.id.travelingViewPuller).visibility != View.VISIBLE) {
                repo.locationsRepo.locationsLength
                //note:Travel info cells
                findViewById<CellFullScreenTravelInfo>(R.id.cellFSSpeed).update("SPEED", speedFormatter.format(pair.first.speed, metric).formattedUnit,
                        speedFormatter.format(pair.first.speed, metric).formattedValue)

                findViewById<CellFullScreenMisc>(R.id.cellMisc).accuracy = viewModel.formatAccuracy(pair.first, ctx).toString()
                findViewById<CellFullScreenMisc>(R.id.cellMisc).altitude = viewModel.formatAltitude(pair.first, ctx).toString()
                val destination = repo.locationsRepo.destinationLocation
                if (destination != null){
                    findViewById<CellFullScreenTravelInfo>(R.id.cellDistRemaining).visibility = View.VISIBLE
                    // The distance is truncated to whole units before formatting, so 1234.9
                    // becomes 1234.
                    var remaining = Utils.distanceBetween(destination, LatLng(pair.first.latitude, pair.first.longitude)).toInt()
                    findViewById<CellFullScreenTravelInfo>(R.id.cellDistRemaining).update("REMAINING", distanceFormatter.format(remaining, metric).formattedUnit,
                            distanceFormatter.format(remaining, metric).formattedValue)
                }else{
                    findViewById<CellFullScreenTravelInfo>(R.id.cellDistRemaining).visibility = View.GONE
                }

                var route = repo.routesRepo.currentRoute
                // A null route or an id of 0 or less counts as no recording, so the travelled cell
                // is hidden.
                if ((route?.id ?: 0L) > 0L) {
                    findViewById<CellFullScreenTravelInfo>(R.id.cellDistTravelled).visibility = View.VISIBLE
                    findViewById<CellFullScreenTravelInfo>(R.id.cellDistTravelled).update("TRAVELLED", distanceFormatter.format(pair.second, metric).formattedUnit,
                            distanceFormatter.format(pair.second, metric).formattedValue)
                } else {
                    findViewById<CellFullScreenTravelInfo>(R.id.cellDistTravelled).visibility = View.GONE
                }
            }

        }, {
            Log.e(TAG, it.message)
        }))

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        clock.stop()
        // clear() keeps the container usable, so a later attach can add fresh subscriptions.
        disposable.clear()
    }
    //endregion

    override fun onTime(seconds: Int) {
        // Time cells are only updated while the full cells are showing.
        if (findViewById<ImageView>(R.id.travelingViewPuller).visibility == View.VISIBLE) return
        val route = SuperMapper.instance.repository.routesRepo.currentRoute
        // A missing route yields 0, which hides the recording-time cell below.
        val created = route?.timeCreated ?: 0L
        // post queues the view changes onto the view's UI thread.
        post {
            findViewById<CellFullScreenTravelInfo>(R.id.cellTimeNow).update("TIME", null, viewModel.formatCurrentTime())
            if (created > 0L) {
                findViewById<CellFullScreenTravelInfo>(R.id.cellRecTime).visibility = View.VISIBLE
                // The recording time is the duration formatted by the view model from the route's
                // creation time.
                findViewById<CellFullScreenTravelInfo>(R.id.cellRecTime).update("REC TIME", null, viewModel.formatDuration(created))
            } else {
                findViewById<CellFullScreenTravelInfo>(R.id.cellRecTime).visibility = View.GONE
            }
        }
    }
}
