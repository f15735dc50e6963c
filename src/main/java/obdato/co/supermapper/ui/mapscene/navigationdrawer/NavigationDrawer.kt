package obdato.co.supermapper.ui.mapscene.navigationdrawer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import obdato.co.supermapper.R
import obdato.co.supermapper.repos.SharedPrefsRepository
import obdato.co.supermapper.supporting.Utils
import obdato.co.supermapper.ui.dialogs.DialogViews

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function5
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.layout_navigation.view.*

/**
 * Navigation Drawer
 * when clicking on one of the items in the Nav drawer the [navigationPublishSubject] will emit
 * a [NavigationDrawerData] object. This data will indicate to the parent what to do by checking
 * the emitted value.
 */
class NavigationDrawer(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val TAG = "NavigationDrawer"
    // Emits only to current subscribers and replays nothing, so clicks before the parent
    // subscribes are dropped.
    private val navigationPublishSubject: PublishSubject<NavigationDrawerData> = PublishSubject.create()
    // Holds the settings load and is handed to the delete-all dialog; it is cleared on detach.
    val disposable: CompositeDisposable = CompositeDisposable()

    init {
        // Attaching to this view lets the synthetic view references below resolve against it.
        LayoutInflater.from(context).inflate(R.layout.layout_navigation, this, true)
        orientation = VERTICAL
        setPadding(20, 12, 4, 20)

        // Version string and build time are fixed here; the time is in epoch milliseconds.
        navigation_infoText.text = String.format("ver. %s built %s", "1.0.1", Utils.formatDate(1533422553595L))


        navigation_advanced.setOnClickListener {
            // on click on advanced, do nothing besides hide or show advanced section
            if (navigation_advancedSection.visibility == View.GONE) {
                navigation_advancedSection.visibility = View.VISIBLE
            } else {
                navigation_advancedSection.visibility = View.GONE
            }
        }

        navigation_appStyle.setOnClickListener {
            // on click on change app style, send signal
            navigationPublishSubject.onNext(NavigationDrawerData.appStyle)
        }
        navigation_savedRoutes.setOnClickListener {
            // on click on show saved routes, send signal
            navigationPublishSubject.onNext(NavigationDrawerData.savedRoutes)
        }
        navigation_savedPlaces.setOnClickListener {
            // on click on show saved places, send signal
            navigationPublishSubject.onNext(NavigationDrawerData.savedPlaces)
        }
        navigation_mapType.setOnClickListener {
            // on click on change map type, send signal to parent
            navigationPublishSubject.onNext(NavigationDrawerData.mapType)
        }

        navigation_stats.setOnClickListener {
            // on click on show stats, send signal to parent
            navigationPublishSubject.onNext(NavigationDrawerData.showStats)
        }
        // Toggle events carry no on/off value, so the parent must keep its own state in step with
        // the check mark.
        navigation_showGeoGrid.setOnClickListener {
            // on click on show geo grid, toggle the check mark and notify parent
            if (navigation_showGeoGridCheck.visibility == View.VISIBLE) {
                navigation_showGeoGridCheck.visibility = View.GONE
            } else {
                navigation_showGeoGridCheck.visibility = View.VISIBLE
            }
            navigationPublishSubject.onNext(NavigationDrawerData.showGeoGrid)
        }
        navigation_allignBearing.setOnClickListener {
            // on click on align bearing, toggle the check mark and notify parent
            if (navigation_allignBearingCheck.visibility == View.VISIBLE) {
                navigation_allignBearingCheck.visibility = View.GONE
            } else {
                navigation_allignBearingCheck.visibility = View.VISIBLE
            }
            navigationPublishSubject.onNext(NavigationDrawerData.alignBearing)
        }
        // Here the event is emitted before the check mark flips, the reverse of the geo grid and
        // bearing order.
        navigation_showRangeSlider.setOnClickListener {
            // on click on show range slider, notify parent and toggle the check mark
            navigationPublishSubject.onNext(NavigationDrawerData.showRangeSlider)
            if (navigation_showRangeSliderCheck.visibility == View.VISIBLE) {
                navigation_showRangeSliderCheck.visibility = View.GONE
            } else {
                navigation_showRangeSliderCheck.visibility = View.VISIBLE
            }
        }
        navigation_autoMarkers.setOnClickListener {
            // on click on show auto markers, publish to parent the event and show the change here
            navigationPublishSubject.onNext(NavigationDrawerData.autoMarkers)
            if (navigation_autoMarkersCheck.visibility == View.VISIBLE) {
                navigation_autoMarkersCheck.visibility = View.GONE
            } else {
                navigation_autoMarkersCheck.visibility = View.VISIBLE
            }
        }
        navigation_keep_screen_on.setOnClickListener {
            // on click on keep screen on, publish to parent the event
            navigationPublishSubject.onNext(NavigationDrawerData.screenOn)
        }

        // Kilometers and miles stay mutually exclusive. Setting miles fires its listener only if
        // its state changes. That listener then sets kilometers to the value it already has, so
        // the chain stops after one hop. Only the unit that ends up checked is sent.
        navigation_kilometers.setOnCheckedChangeListener { _, isChecked ->
            // on select of kilometers, unselect the miles and notify parent
            navigation_miles.isChecked = !isChecked
            if (isChecked) navigationPublishSubject.onNext(NavigationDrawerData.setKilometers)
        }

        // Mirror of the kilometers listener; it also runs when updateView sets the checked state.
        navigation_miles.setOnCheckedChangeListener { _, isChecked ->
            // on select of miles, unselect the kilometers and notify parent
            navigation_kilometers.isChecked = !isChecked
            if (isChecked) navigationPublishSubject.onNext(NavigationDrawerData.setMiles)
        }

        navigation_accuracy.setOnClickListener {
            navigationPublishSubject.onNext(NavigationDrawerData.accuracy)
        }

        navigation_updateTime.setOnClickListener {
            navigationPublishSubject.onNext(NavigationDrawerData.updateTime)
        }

        navigation_gpsProvider.setOnClickListener {
            navigationPublishSubject.onNext(NavigationDrawerData.gpsProvider)
        }

        navigation_min_distance.setOnClickListener {
            navigationPublishSubject.onNext(NavigationDrawerData.minDistance)
        }

        // Handled here rather than signalled to the parent; the dialog gets this view's
        // disposable.
        navigation_delete_all_places.setOnClickListener {
            DialogViews.showDeleteAllDialog(context, disposable)
        }

        // Zip waits for all five settings, and values arrive in argument order to match
        // NavigationDrawerViews. Reads run on io and views update on the main thread.
        disposable.add(Single.zip(
                SharedPrefsRepository.showGridRx,
                SharedPrefsRepository.rangeSliderRx,
                SharedPrefsRepository.autoMarkersRx,
                SharedPrefsRepository.kilometersRx,
                SharedPrefsRepository.allignBearingRx,
                Function5 { checkGeoGrid: Boolean, checkRangeSlider: Boolean, checkAutoMarkers: Boolean, kilometers: Boolean, bearing: Boolean ->
                    NavigationDrawerViews(checkGeoGrid, checkRangeSlider, checkAutoMarkers, kilometers, bearing) })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { viewData: NavigationDrawerViews -> updateView(viewData) }
        )
    }



    // on detach clean up our disposable
    override fun onDetachedFromWindow() {
        // Clear rather than dispose leaves the container usable if the view is attached again.
        super.onDetachedFromWindow()
        disposable.clear()
    }

    // Applies persisted settings. Setting kilometers and miles runs their change listeners, which
    // emit unit events to subscribers.
    fun updateView(viewData: NavigationDrawerViews) {
        navigation_showGeoGridCheck.visibility = if (viewData.checkGeoGrid) View.VISIBLE else View.GONE
        navigation_showRangeSliderCheck.visibility = if (viewData.checkRangeSlider) View.VISIBLE else View.GONE
        navigation_autoMarkersCheck.visibility = if (viewData.checkAutoMarkers) View.VISIBLE else View.GONE
        navigation_kilometers.isChecked = viewData.kilometers
        navigation_miles.isChecked = !viewData.kilometers
        navigation_allignBearingCheck.visibility = if (viewData.bearing) View.VISIBLE else View.GONE
    }

    // Returns the subject itself, not a read-only Observable.
    fun getNavigationPublishSubject(): PublishSubject<NavigationDrawerData> {
        return navigationPublishSubject
    }
}
