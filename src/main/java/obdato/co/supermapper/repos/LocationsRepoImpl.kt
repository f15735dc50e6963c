/*
 * Implements the location store on top of the DAO. Most query, update and delete methods wrap or
 * return DAO calls as RxJava types, so the database work happens only when a caller subscribes, on
 * the scheduler the caller picks. The class also holds mutable state that callers share: the
 * previous, current and photo locations, a destination, and a growing list of route points whose
 * total length updateLocations pushes through locationsLength. Photo saving works differently:
 * savePhotoLocation posts its insert to the repository's own worker thread and hands the new row
 * id to a callback.
 */
package obdato.co.supermapper.repos

import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.dataentities.LocationDataDao
import obdato.co.supermapper.supporting.GpsProvider
import obdato.co.supermapper.supporting.Utils
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.util.ArrayList

class LocationsRepoImpl(private val locationsDao: LocationDataDao) : LocationsRepo {

    /*
    * Initialize DB thread
    * */
    val workerThread = DBThread("co.obdato.supermapper.dbthread")

    override var previousLocation: LocationData? = null
    override var currentLocation: LocationData? = null
    override var photoLocation: LocationData? = null
    override var destinationLocation: LatLng? = null

    override var locations: MutableList<LocationData> = ArrayList()

    override var gpsProvider: GpsProvider = GpsProvider.all
    /**
     * A PublishSubject replays nothing, so a subscriber gets only the lengths emitted after it
     * subscribes.
     */
    override var locationsLength: PublishSubject<Double> = PublishSubject.create()

    /*
    * Start db thread
    * */
    init {
        workerThread.start()
    }

    /**
     * Appends the point and then measures the whole list again, so each call costs time in
     * proportion to the number of points; the new total is emitted on the calling thread.
     */
    fun updateLocations(locationData: LocationData) {
        locations.add(locationData)
        val length = Utils.measureRouteLength(locations)
        locationsLength.onNext(length)
    }

    override fun insertLocation(location: LocationData): Single<Long> {
        // fromCallable defers the insert until subscription, emits the Long returned by the DAO,
        // and passes any thrown exception to onError.
        return Single.fromCallable { locationsDao.insert(location) }
    }

    override fun getAllLocationsSingle(): Single<List<LocationData>> {
        return locationsDao.getAllLocationsRx()
    }

    override fun getLocationById(id: Long): Single<LocationData> {
        return locationsDao.getLocationByIdRx(id)
    }

    override fun getAllLocations(): Flowable<List<LocationData>> {
        return locationsDao.getSavedLocationsFlowable()

    }

    override fun getRouteLocations(routeId: Long, accuracy: Float, provider: GpsProvider): Single<List<LocationData>> {
        return Single.fromCallable {
            // With GpsProvider.all the provider filter is dropped and only route and accuracy are
            // queried; any other provider is matched by its displayString.
            when (provider == GpsProvider.all) {
                true -> locationsDao.getLocationsByRouteAndAccuracyList(routeId, accuracy)
                false -> locationsDao.getLocationsByRouteAndProvider(routeId, accuracy, provider.displayString)
            }
        }
    }

    override fun getUserSavedLocations(timeFrom: Long, timeTo: Long): Single<List<LocationData>> {
        return locationsDao.getSavedLocationsByTimeRx(timeFrom, timeTo)
    }

    override fun getRouteSavedLocations(routeId: Long, accuracy: Float, provider: GpsProvider): Single<List<LocationData>> {
        return locationsDao.getSavedLocationsByRouteRx(routeId)
    }

    override fun getUserSavedLocationsInBounds(bounds: LatLngBounds): Single<List<LocationData>> {

        // Arguments go in the order north latitude, south latitude, east longitude, west
        // longitude, read from the two corner points of the bounds.
        return locationsDao.selectByGeoBox(bounds.northeast.latitude, bounds.southwest.latitude,
                bounds.northeast.longitude, bounds.southwest.longitude)

    }

    override fun deleteUserSavedLocation(location: LocationData): Completable {
        return Completable.fromAction {
            locationsDao.deleteLocation(location)
        }

    }

    override fun updateLocation(location: LocationData): Single<Int> {
        // The DAO update runs when the Single is subscribed, and its Int result becomes the
        // success value.
        return Single.create {
            it.onSuccess(locationsDao.updateLocation(location))
        }
    }

    override fun deleteRouteLocations(routeId: Long): Completable {
        return Completable.fromAction {
            locationsDao.deleteByRoute(routeId)
        }
    }

    override fun deleteAllLocations(): Completable {
        return Completable.fromAction { locationsDao.deleteAll() }
    }

    override fun savePhotoLocation(file: File, handler: (Long) -> Unit) {
        // Goes on only when a photo location is set and its photoUrl equals the file's bare name;
        // otherwise nothing is posted and handler is never called.
        photoLocation?.takeIf {
            it.photoUrl == file.name
        }?.let { location ->
            workerThread.postTask(Runnable {
                val id =
                        if (location.id > 0L) {
                            // Create a copy of the location and save it
                            val locationCopy = location.copy().apply {
                                id = 0L
                                routeId = 0L
                                routeName = ""
                                photoUrl = file.absolutePath
                                realtime = "photo"
                                savedLocation = false
                                name = Utils.formatDate(file.lastModified())
                            }
                            locationsDao.insert(locationCopy)
                        } else {
                            // A location with no positive id is changed in place and then
                            // inserted. Its photoUrl becomes the absolute path, which no longer
                            // equals file.name, so a later call with the same file is skipped. Its
                            // name comes from the location's own timestamp.
                            location.apply {
                                photoUrl = file.absolutePath
                                savedLocation = false
                                realtime = "photo"
                                name = Utils.formatDate(timestamp)
                            }
                            locationsDao.insert(location)
                        }
                // Reads photoLocation again on the worker thread, so the id goes to whatever
                // object the field holds at that moment; handler also runs on the worker thread.
                photoLocation?.id = id
                handler(id)
            })
        }
    }

    fun unsavePhotoLocations(): Observable<Int> {
        // An upper bound of twice the current time takes in every timestamp up to far in the
        // future: a current time of 1,000 ms gives a range of 0 to 2,000.
        return locationsDao.getSavedLocationsByTimeRx(0, System.currentTimeMillis() * 2)
                .flattenAsObservable { it }
                .filter { it.photoUrl.isNotEmpty() }
                .flatMapSingle { loc ->
                    loc.savedLocation = false
                    updateLocation(loc)
                }
    }
}
