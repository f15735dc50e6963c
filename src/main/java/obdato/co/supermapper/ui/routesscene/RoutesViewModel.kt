/*
 * Holds the routes screen's state and turns stored routes, GPS locations and photos into display
 * values. Three preference streams keep the unit system, accuracy and GPS provider current, and
 * later location queries use accuracy and provider as filters. Setting loadHandler starts the
 * route load and calls the handler once routes arrive. The detail and stats methods measure length
 * and idle time from the filtered locations and derive moving time and average speed from them.
 * The format helpers render distances, speeds and times.
 */
package obdato.co.supermapper.ui.routesscene

import android.app.Application
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils

import obdato.co.supermapper.R
import obdato.co.supermapper.app.SuperMapper
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.dataentities.PhotoData
import obdato.co.supermapper.dataentities.Route
import obdato.co.supermapper.dataentities.RouteStats
import obdato.co.supermapper.dataentities.toLocationData
import obdato.co.supermapper.repos.FileRepoImpl
import obdato.co.supermapper.repos.Repository
import obdato.co.supermapper.repos.SharedPrefsRepository
import obdato.co.supermapper.supporting.GpsProvider
import obdato.co.supermapper.supporting.Utils
import obdato.co.supermapper.supporting.formatters.Formatter
import obdato.co.supermapper.ui.ViewModel
import obdato.co.supermapper.ui.routesscene.routedetail.RouteDetailsCell

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Date

class RoutesViewModel(application: Application) : ViewModel(application) {

    var accuracy: Float = 20.0f
    var provider: GpsProvider = GpsProvider.all

    val repository: Repository

    init {
        // Each subscription writes its field on every preference emission, so a setting changed
        // later still applies to the next location query.
        SharedPrefsRepository.kilometersRx.subscribeOn(Schedulers.io())
                .subscribe { isMetric -> metric = isMetric }

        SharedPrefsRepository.accuracyRx.subscribeOn(Schedulers.io())
                .subscribe { acc ->
                    accuracy = acc.toFloat()
                }

        SharedPrefsRepository.gpsProviderRx.subscribeOn(Schedulers.io())
                .subscribe { gpsProvider ->
                    provider = gpsProvider
                }

        repository = SuperMapper.instance.repository
    }

    /**
     * Assigning a handler also starts a query for routes created between 0 and now.
     */
    var loadHandler = {}
        set(value) {
            field = value

            disposable.add(
                    SuperMapper.instance.repository.routesRepo.getRoutesSingle(0, System.currentTimeMillis())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { routes: List<Route> ->
                                if (routes.isNotEmpty()) {
                                    allRoutes = routes
                                    // The newest-first order is assumed, so the last route's
                                    // creation time becomes the lower bound; the unfiltered copies
                                    // keep this full range.
                                    from = routes.last().timeCreated
                                    to = routes.first().timeCreated

                                    timeFromNotFiltered = from
                                    timeToNotFiltered = to
                                    field()
                                }
                            })
        }

    fun deleteRoute(routeId: Long) {
        // Only the in-memory list changes; the repository is not touched here.
        allRoutes = allRoutes.filter { route -> route.id != routeId }
    }

    /**
     * Fills in the given cell and emits that same instance rather than a copy.
     */
    fun updateRouteDetails(routeDetails: RouteDetailsCell): Single<RouteDetailsCell> {
        return repository.locationsRepo
                .getRouteLocations(routeDetails.route.id, accuracy, provider)
                .map { locations ->
                    routeDetails.routeLength = Utils.measureRouteLength(locations)
                    routeDetails.idleTime = Utils.measureIdleTime(locations)
                    // This must run after the two lines above, because routeAverageSpeed reads the
                    // length and idle time they just stored.
                    routeDetails.averageSpeed = routeAverageSpeed(routeDetails)
                    routeDetails
                }
    }

    fun getRouteStats(routeId: Long): Single<RouteStats> {
        return repository.routesRepo.getRoute(routeId)
                .zipWith(repository.locationsRepo.getRouteLocations(routeId, accuracy, provider),
                        BiFunction { route: Route, locations: List<LocationData> ->
                            val routeLength = Utils.measureRouteLength(locations)
                            val idle = Utils.measureIdleTime(locations)
                            // Moving time is the route's total duration in milliseconds minus the
                            // measured idle time.
                            val movingTime = route.timestampEnd - route.timeCreated - idle
                            // The divisor is in seconds, so 1500 over 600000 ms gives 1500 /
                            // 600 = 2.5 per second; a zero duration yields 0.0.
                            val averageSpeed = if (movingTime == 0L) 0.0 else routeLength / (movingTime / 1000.0)
                            RouteStats(routeLength, averageSpeed, idle, movingTime, route)
                        })
    }


    // Appends photos taken during the route that are not yet among its saved locations.
    fun getRoutePhotoLocations(route: Route): Single<List<LocationData>> {
        return FileRepoImpl.getMediaPhotosSingle(route.timeCreated, route.timestampEnd)
                .zipWith(repository.locationsRepo.getRouteSavedLocations(route.id, accuracy, provider),
                        BiFunction { photos: List<PhotoData>, savedLocations: List<LocationData> ->
                            val savedPhotoUrls = savedLocations.map { l -> l.photoUrl }.toSet()
                            // A photo whose path matches a saved location's photoUrl is dropped,
                            // so the same photo is not listed twice.
                            val filtered = photos.filterNot { photo -> savedPhotoUrls.contains(photo.absPath) }
                            // Saved locations come first and new photo locations follow, each
                            // tagged with this route's name and id.
                            savedLocations + filtered.mapTo(ArrayList(filtered.size), {
                                it.toLocationData().also { data ->
                                    data.routeName = route.routeName
                                    data.routeId = route.id
                                }
                            })
                        })

    }

    fun formattedDistance(routeDetails: RouteDetailsCell): String {
        val formatter = distanceFormatter.format(routeDetails.routeLength, metric)
        return formatter.formattedValue.toString() + formatter.formattedUnit
    }

    fun formatLength(length: Double): String {
        val formatter = distanceFormatter.format(length, metric)
        return formatter.formattedValue.toString() + formatter.formattedUnit
    }

    /**
     * The number and the unit get separate absolute text sizes taken from dimension resources.
     */
    fun formattedDistanceStyled(routeLength: Double, context: Context): CharSequence {
        val formatter = distanceFormatter.format(routeLength, metric)
        val valueTextSize = context.resources.getDimensionPixelSize(R.dimen.routeDetailSpeed)
        val unitTextSize = context.resources.getDimensionPixelSize(R.dimen.routeDetailInfoTitleTS)
        val formattedValueSpan = SpannableString(formatter.formattedValue)
        val unitSpan = SpannableString(formatter.formattedUnit)

        formattedValueSpan.setSpan(android.text.style.AbsoluteSizeSpan(valueTextSize), 0,
                formatter.formattedValue.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        unitSpan.setSpan(android.text.style.AbsoluteSizeSpan(unitTextSize), 0,
                formatter.formattedUnit.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        // Concatenation keeps each part's span, so the sizes stay in the result.
        return TextUtils.concat(formattedValueSpan, unitSpan)
    }

    fun routeAverageSpeed(routeDetails: RouteDetailsCell): Double {
        val movingTime = calculateMovingTime(routeDetails)
        if (movingTime == 0L) return 0.0
        // The divisor is whole seconds, because Long division truncates: 600500 ms gives 600, so
        // 1500 yields 2.5.
        return routeDetails.routeLength / (movingTime / 1000)
    }

    fun calculateMovingTime(routeDetails: RouteDetailsCell): Long {
        // This uses the idleTime already stored on the cell, so it must run after the idle time
        // has been measured.
        return routeDetails.route.timestampEnd - routeDetails.route.timeCreated - routeDetails.idleTime
    }


    fun formatSpeed(speed: Double): Formatter {
        return speedFormatter.format(speed, metric)
    }

    /**
     * This works like formattedDistanceStyled but uses the speed formatter.
     */
    fun formatSpeedStyled(speed: Double, context: Context): CharSequence {
        val formatter = speedFormatter.format(speed, metric)
        val formattedValue = formatter.formattedValue
        val unit = formatter.formattedUnit

        val valueTextSize = context.resources.getDimensionPixelSize(R.dimen.routeDetailSpeed)
        val unitTextSize = context.resources.getDimensionPixelSize(R.dimen.routeDetailInfoTitleTS)
        val formattedValueSpan = SpannableString(formattedValue)
        val unitSpan = SpannableString(unit)

        formattedValueSpan.setSpan(android.text.style.AbsoluteSizeSpan(valueTextSize), 0,
                formattedValue.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        unitSpan.setSpan(android.text.style.AbsoluteSizeSpan(unitTextSize), 0,
                unit.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        return TextUtils.concat(formattedValueSpan, unitSpan)
    }

    fun getDay(route: Route): String {
        // SimpleDateFormat uses the default locale and time zone, so the same timestamp can print
        // as a different day on another device.
        return SimpleDateFormat("yyyy-MM-dd").format(Date(route.timeCreated))
    }

    /**
     * Only the times of day are shown, so a route that crosses midnight shows an end time earlier
     * than its start.
     */
    fun getStartEnd(route: Route): String {
        return SimpleDateFormat("HH:mm:ss").format(Date(route.timeCreated)) +
                " - " +
                SimpleDateFormat("HH:mm:ss").format(Date(route.timestampEnd))
    }
}
