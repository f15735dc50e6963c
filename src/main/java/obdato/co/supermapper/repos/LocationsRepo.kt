/*
 * Declares a store for locations with three parts: in-memory fields that callers read and
 * overwrite, RxJava-returning queries, updates and deletes over stored LocationData rows, and a
 * photo save that reports through a callback. The two route lookups take a minimum accuracy and a
 * GPS provider filter whose default is GpsProvider.all, and overriding methods inherit that
 * default.
 */
package obdato.co.supermapper.repos

import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.supporting.GpsProvider
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import java.io.File

interface LocationsRepo {

    /*
    * Location memory variables
    * */
    var previousLocation: LocationData?
    var currentLocation: LocationData?
    var photoLocation: LocationData?
    var destinationLocation: LatLng?
    var locations: MutableList<LocationData>
    /**
     * Carries route length values as a stream that callers subscribe to.
     */
    var locationsLength: PublishSubject<Double>
    var gpsProvider: GpsProvider

    /*
    * Location queries
    * */
    fun insertLocation(location: LocationData): Single<Long>
    fun getAllLocationsSingle(): Single<List<LocationData>>
    fun getLocationById(id: Long): Single<LocationData>
    fun getAllLocations(): Flowable<List<LocationData>>
    fun getUserSavedLocations(timeFrom: Long, timeTo: Long): Single<List<LocationData>>
    fun getRouteSavedLocations(routeId: Long, accuracy: Float, provider: GpsProvider = GpsProvider.all): Single<List<LocationData>>
    fun getRouteLocations(routeId: Long, accuracy: Float, provider: GpsProvider = GpsProvider.all): Single<List<LocationData>>
    fun getUserSavedLocationsInBounds(bounds: LatLngBounds): Single<List<LocationData>>
    fun deleteUserSavedLocation(location: LocationData): Completable
    fun updateLocation(location: LocationData): Single<Int>
    fun deleteRouteLocations(routeId: Long): Completable
    fun deleteAllLocations(): Completable

    /**
     * Reports the id of the stored row by calling handler, instead of returning an Rx type like
     * the other write methods.
     */
    fun savePhotoLocation(file: File, handler: (Long) -> Unit)

}
