/*
 * Defines the shared location state: location, route and online repos, recording settings, and
 * subjects that push each location fix and satellite list to subscribers.
 */
package obdato.co.supermapper.repos

import android.location.GpsSatellite
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.supporting.TransportType
import io.reactivex.subjects.PublishSubject

interface Repository {

    val locationsRepo: LocationsRepo
    val routesRepo: RoutesRepo
    val onlineRepo: OnlineRepo
    var transportType: TransportType
    var isRecording: Boolean
    var minDistance: Int
    var accuracy: Int
    /**
     * A PublishSubject replays nothing, so subscribers only see values emitted after they
     * subscribe.
     */
    var locationDataSubject: PublishSubject<LocationData>
    var satellitesSubject: PublishSubject<List<GpsSatellite>>

    fun updateWithLocationData(locationData: LocationData)
    fun updateWithSatellites(satellites: List<GpsSatellite>)
}
