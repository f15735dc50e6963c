/*
 * RxJava mapping function that keeps only locations whose photoUrl is neither null nor empty and
 * returns a new list, so an empty input gives an empty list.
 */
package obdato.co.supermapper.repos

import obdato.co.supermapper.dataentities.LocationData
import io.reactivex.functions.Function

object UnsavePhotoLocationsFilter : Function<List<LocationData>,List<LocationData>> {
    override fun apply(ls: List<LocationData>): List<LocationData> {
        return ls.filter { !it.photoUrl.isNullOrEmpty() }
    }
}
