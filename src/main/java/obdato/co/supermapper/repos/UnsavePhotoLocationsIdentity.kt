/*
 * RxJava mapping function that returns the very list it receives, neither copying nor filtering
 * it, so it can sit in a map step.
 */
package obdato.co.supermapper.repos

import obdato.co.supermapper.dataentities.LocationData
import io.reactivex.functions.Function

object UnsavePhotoLocationsIdentity : Function<List<LocationData>,List<LocationData>> {
    override fun apply(it: List<LocationData>): List<LocationData> {
        return it
    }
}
