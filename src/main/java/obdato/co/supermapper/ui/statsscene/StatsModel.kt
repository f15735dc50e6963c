/*
 * Holds the stored routes for the statistics screen and picks out record routes from them. onStart
 * loads all routes off the main thread, records their time bounds and calls updatedHandler on the
 * main thread. The screen then calls updateStats, which narrows the routes by transportType and
 * the from/to window before picking the route with the top max speed, length, moving time,
 * duration and average speed. The init block keeps metric in step with the stored unit setting,
 * and the format methods pass it to the shared formatters.
 */
package obdato.co.supermapper.ui.statsscene

import android.app.Application

import obdato.co.supermapper.app.SuperMapper
import obdato.co.supermapper.dataentities.Route
import obdato.co.supermapper.repos.RoutesRepo
import obdato.co.supermapper.repos.SharedPrefsRepository
import obdato.co.supermapper.supporting.Utils
import obdato.co.supermapper.ui.ViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class StatsModel(application: Application) : ViewModel(application) {

    val routesRepo: RoutesRepo

    init {
        routesRepo = SuperMapper.instance.repository.routesRepo

        SharedPrefsRepository.kilometersRx
                .subscribeOn(Schedulers.io())
                .subscribe { isKilometers ->
                    metric = isKilometers
                }
    }

    /**
     * Must be assigned before onStart's query returns a non-empty list, since reading an unset
     * lateinit throws.
     */
    lateinit var updatedHandler: () -> Unit

    /**
     * Set only as a side effect of updateStats, so read it after calling that.
     */
    var routesCount: Int = 0

    fun onStart() {
        // The window runs from timestamp 0 to now, so it takes in every stored route. An empty
        // result leaves earlier state untouched and skips updatedHandler.
        disposable.add(routesRepo.getRoutesSingle(0, System.currentTimeMillis())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { routes ->
                    if (routes.isNotEmpty()) {
                        allRoutes = routes
                        // The list's last entry supplies the start and its first entry the end.
                        // The unfiltered copies are kept apart from from/to, which updateStats
                        // reads.
                        from = allRoutes.last().timeCreated
                        to = allRoutes.first().timestampEnd
                        timeFromNotFiltered = from
                        timeToNotFiltered = to
                        updatedHandler()
                    }
                })
    }

    fun updateStats(): RoutesStats {
        val transport = transportType
        // A to of 0 means no upper bound: with from=0 and to=0, every route created up to now is
        // counted.
        val timeTo = if (to == 0L) System.currentTimeMillis() else to

        val transportRoutes = if (transport != null) {
            // Matches on the display string; a null transportType keeps all routes.
            allRoutes.filter { it.transportType == transport.displayString }
        } else allRoutes

        // Both ends are inclusive and only the creation time is checked.
        val routesInRange = transportRoutes.filter { it.timeCreated >= from && it.timeCreated <= timeTo }

        routesCount = routesInRange.size
        val routeMaxSpeed = getMaxSpeed(routesInRange)
        val routeLongest = getLongestRoute(routesInRange)
        val routeLongestMovingTime = getLongestMovingTime(routesInRange)
        val routeMaxDuration = getMaxDurationRoute(routesInRange)
        val routeHighestAverageSpeed = getHighestAvSpeed(routesInRange)
        return RoutesStats(routeLongest, routeMaxSpeed,
                routeMaxDuration, routeHighestAverageSpeed, routeLongestMovingTime)
    }

    fun onStop() = disposable.clear()

    /**
     * Each picker returns null for an empty list. Strict greater-than means ties keep the route
     * that comes first in the list.
     */
    private fun getMaxSpeed(routes: List<Route>): Route? {
        if (routes.isEmpty()) return null
        var localRoute = routes[0]
        for (route in routes) {
            if (route.maxSpeed > localRoute.maxSpeed) localRoute = route
        }
        return localRoute
    }

    private fun getLongestRoute(routes: List<Route>): Route? {
        if (routes.isEmpty()) return null
        var localRoute = routes[0]
        for (route in routes) {
            if (route.length > localRoute.length) localRoute = route
        }
        return localRoute
    }

    private fun getMaxDurationRoute(routes: List<Route>): Route? {
        if (routes.isEmpty()) return null
        var localRoute = routes[0]
        for (route in routes) {
            if (route.timestampEnd - route.timeCreated > localRoute.timestampEnd - localRoute.timeCreated) localRoute = route
        }
        return localRoute
    }


    private fun getHighestAvSpeed(routes: List<Route>): Route? {
        if (routes.isEmpty()) return null
        var localRoute = routes[0]
        for (route in routes) {
            // A null average counts as 0.0, so it loses to any route with a positive average.
            if ((route.averageSpeed ?: 0.0) > (localRoute.averageSpeed ?: 0.0)) localRoute = route
        }
        return localRoute
    }

    private fun getLongestMovingTime(routes: List<Route>): Route? {
        if (routes.isEmpty()) return null
        var localRoute = routes[0]
        for (route in routes) {
            if ((route.movingTime ?: 0L) > (localRoute.movingTime ?: 0L)) localRoute = route
        }
        return localRoute
    }

    fun formatDistance(route: Route): String {
        val res = distanceFormatter.format(route.length, metric)
        return res.formattedValue + " " + res.formattedUnit
    }

    fun formatAverageSpeed(route: Route): String {
        val res = speedFormatter.format(route.averageSpeed
                ?: 0.0, metric)
        return res.formattedValue + " " + res.formattedUnit
    }

    fun formatMaxSpeed(route: Route): String {
        val res = speedFormatter.format(route.maxSpeed, metric)
        return res.formattedValue + " " + res.formattedUnit
    }

    /**
     * Integer division turns milliseconds into whole seconds: 90500 gives 90.
     */
    fun formatMovingTime(route: Route): String =
            Utils.formatTime((route.movingTime ?: 0L) / 1000)

    fun formatMaxDuration(route: Route): String =
            Utils.formatTime((route.timestampEnd - route.timeCreated) / 1000)

}
