/*
 * Defines the online sharing contract: uploading a location to a group of email addresses or to
 * the world, and fetching locations and routes.
 */
package obdato.co.supermapper.repos

import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.dataentities.LocationDataShare
import io.reactivex.Completable

interface OnlineRepo {
    fun uploadLocationGroup(locationData: LocationDataShare,realPosition: Boolean,
                            emails: List<String>)
    /**
     * Only this upload returns a Completable; the other members return nothing for callers to
     * observe.
     */
    fun uploadLocationWorld(locationData: LocationData, realPosition: Boolean) : Completable
    fun getLocations()
    fun getRoutes()
}
