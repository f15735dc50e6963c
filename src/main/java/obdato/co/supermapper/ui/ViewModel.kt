/*
 * Holds the route list and filter settings for a screen: a date range, an optional transport type,
 * search text and the metric flag. filteredRoutes builds a new list from allRoutes on every read,
 * so changes to the filter fields show on the next read. reset restores the full range and clears
 * the other filters.
 */
package obdato.co.supermapper.ui

import android.app.Application
import android.arch.lifecycle.AndroidViewModel

import obdato.co.supermapper.dataentities.Route
import obdato.co.supermapper.supporting.TransportType
import obdato.co.supermapper.supporting.Utils
import obdato.co.supermapper.supporting.formatters.DistanceFormatter
import obdato.co.supermapper.supporting.formatters.Formatter
import obdato.co.supermapper.supporting.formatters.SpeedFormatter

import io.reactivex.disposables.CompositeDisposable

open class ViewModel(application: Application): AndroidViewModel(application) {
    lateinit var disposable: CompositeDisposable
    /**
     * These hold the unfiltered range, which reset copies back into from and to.
     */
    var timeFromNotFiltered: Long = 0
    var timeToNotFiltered: Long = 0
    var from: Long = 0
    var to: Long = 0
    var transportType: TransportType? = null
    var metric: Boolean = true
    var searchText: String = ""

    val distanceFormatter: Formatter = DistanceFormatter()
    val speedFormatter: Formatter = SpeedFormatter()

    var timeFromString: String = ""
        get() = String.format("%s", Utils.formatDate(from).substring(0, 10))
    var timeToString: String = ""
        get() = String.format("%s", Utils.formatDate(to).substring(0, 10))
    var allRoutes: List<Route> = listOf()
    // Routes within the time range whose name matches the search text and, if set, the transport type
    var filteredRoutes: List<Route> = listOf()
        get() {
            // The property is copied into a local so it can be smart-cast after the null check.
            val transportType = transportType
            val filteredRoutesList = ArrayList<Route>()

            when {
                transportType != null -> {
                    allRoutes.forEach {
                        when {
                            // Both range ends are inclusive, and routes outside the range are
                            // skipped.
                            it.timeCreated < from || it.timeCreated > to -> { }
                            // The name match ignores case and is a substring test, so empty
                            // searchText matches every route in range; the type is compared as
                            // displayString.
                            it.routeName.toLowerCase().contains(searchText.toLowerCase()) && it.transportType == transportType.displayString -> filteredRoutesList.add(it)
                        }
                    }
                }
                else -> allRoutes.forEach {
                    when {
                        it.timeCreated < from || it.timeCreated > to -> { }
                        it.routeName.toLowerCase().contains(searchText.toLowerCase()) -> filteredRoutesList.add(it)
                    }
                }
            }

            // A new list comes back on each read, so edits to it do not change allRoutes.
            return filteredRoutesList
        }

    fun reset() {
        from = timeFromNotFiltered
        to = timeToNotFiltered
        transportType = null
        searchText = ""
    }
}
