/*
 * RxJava function that sets savedLocation to false on the given location in place and returns the
 * repository's updateLocation Single, so the database write happens only when that Single is
 * subscribed.
 */
package obdato.co.supermapper.repos

import obdato.co.supermapper.dataentities.LocationData
import io.reactivex.Single
import io.reactivex.functions.Function

class UnsavePhotoLocationsMarkUnsaved(private val repo: LocationsRepoImpl) : Function<LocationData, Single<Int>> {
    override fun apply(it: LocationData) : Single<Int> {
        it.savedLocation = false
        return repo.updateLocation(it)
    }
}
