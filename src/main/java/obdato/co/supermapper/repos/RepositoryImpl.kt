package obdato.co.supermapper.repos

import android.location.GpsSatellite
import android.util.Log
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.dataentities.Route
import obdato.co.supermapper.supporting.TransportType
import obdato.co.supermapper.supporting.Utils
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class RepositoryImpl(override val locationsRepo: LocationsRepo, override val routesRepo: RoutesRepo,
                     override val onlineRepo: OnlineRepo) : Repository {

    private val TAG = "RepositoryImpl"

    override var transportType: TransportType = TransportType.BIKE
        set(value) {
            Log.d(TAG, "transportType: ${value.displayString}")
            field = value
        }

    override var isRecording: Boolean
        get() {
            // Recording means the current route has a stored id above zero. A route without one
            // reads as not recording.
            return (routesRepo.currentRoute?.id ?: 0L) > 0L
        }
        set(value) {
            recording = value
        }

    private var recording = false

    /**
     * Distance threshold. Below it a fix counts as idling, above it a new point is stored. Exactly
     * equal does neither.
     */
    override var minDistance = 6
    override var locationDataSubject: PublishSubject<LocationData> = PublishSubject.create()
    override var satellitesSubject: PublishSubject<List<GpsSatellite>> = PublishSubject.create()
    override var accuracy : Int = 20
    init {
        // The defaults apply until the stored accuracy and min distance arrive asynchronously on io.
        SharedPrefsRepository.accuracyRx.subscribeOn(Schedulers.io())
                .subscribe({
                    accuracy = it
                },{
                    Log.e(TAG,it.message)
                })
        SharedPrefsRepository.minDistanceRx.subscribeOn(Schedulers.io())
                .subscribe({
                    minDistance = it
                },{
                    Log.e(TAG,it.message)
                })
    }

    override fun updateWithLocationData(locationData: LocationData) {
        // Route id 0 and an empty name mark a location taken outside any route.
        locationData.routeId = routesRepo.currentRoute?.id ?: 0L
        locationData.routeName = routesRepo.currentRoute?.routeName ?: ""
        val previousLocation = locationsRepo.previousLocation
        // With no previous location the distance is 0, so the first fix is treated as idle.
        val distanceBetweenLocations: Double = if (previousLocation!= null) {
            Utils.distanceBetweenLocations(previousLocation, locationData)
        } else {
            0.0
        }

        //if we are spending time idling, we want to know about that so increase the idletime
        if (distanceBetweenLocations < minDistance) {
            locationsRepo.currentLocation?.run {
                // The idle time is the gap since the current location. For example, times 1000 and
                // 4000 give 3000, stored on both locations.
                val idleTime = locationData.time - time
                locationData.idleTime = idleTime
                this.idleTime = idleTime
                idleTime
            }?.let {
                //change the current previously stored location to reflect the change
                locationsRepo.currentLocation?.apply {
                    idleTime = it
                }
            }
        }
        //recording
        val currentRoute = routesRepo.currentRoute
        // Fixes marked "lastKnown" never enter a route; they only become the current location.
        if (currentRoute != null && currentRoute.id > 0L && locationData.realtime != "lastKnown") {
            val speed = locationData.speed
            routesRepo.currentRoute?.apply {
                maxSpeed = Math.max(speed.toDouble(),maxSpeed)
            }
            // The first recorded fix is always inserted, whatever the distance.
            if (previousLocation == null) {
                insertLocationUpdateRoute(locationData,currentRoute)
            } else {
                //if we travelled more than a certain distance, store a new location
                if (distanceBetweenLocations > minDistance) {
                    insertLocationUpdateRoute(locationData,currentRoute)
                } else {
                    //update instead of insert
                    locationsRepo.currentLocation?.apply {
                        locationsRepo.updateLocation(this).subscribeOn(Schedulers.io())
                                .subscribe({

                                }, {
                                    Log.e(TAG,it.message)
                                })
                    }
                }
            }
        } else {
            //not recording so just update current location
            locationsRepo.currentLocation = locationData
        }

        //if traveled far enough, reset the previous location to the current location
        if (distanceBetweenLocations > minDistance) {
            // previousLocation advances only after a real move, so distance is measured from the
            // last kept point: this fix, which a recording's insert makes currentLocation only later.
            locationsRepo.previousLocation = locationData.copy()
        }
        // Seeds previousLocation once, so the next fix has something to measure from.
        if (locationsRepo.previousLocation == null) {
            locationsRepo.previousLocation = locationsRepo.currentLocation?.copy()
        }
        locationDataSubject.onNext(locationData)
    }

    override fun updateWithSatellites(satellites: List<GpsSatellite>) {
        satellitesSubject.onNext(satellites)
    }

    private fun insertLocationUpdateRoute(locationData: LocationData, route: Route) {
        locationsRepo.locations.add(locationData)
        // The route's end time follows each inserted point. The DB write is queued on the routes
        // worker thread.
        route.timestampEnd = locationData.timestamp
        routesRepo.updateRoute(route)
        locationsRepo.locations.add(locationData)
        locationsRepo.insertLocation(locationData).subscribeOn(Schedulers.io())
                .subscribe({
                    // currentLocation is replaced only once the insert returns the new row id,
                    // which is then set on it.
                    locationsRepo.currentLocation = locationData
                    locationsRepo.currentLocation?.id = it
                }, {
                    Log.e(TAG,it.message)
                })
    }
}
