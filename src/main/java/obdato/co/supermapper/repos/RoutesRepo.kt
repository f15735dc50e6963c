/*
 * Defines the route contract: lookup by id or time range, in-memory tracking of the route being
 * recorded, and starting, updating, finishing and deleting routes.
 */
package obdato.co.supermapper.repos

import obdato.co.supermapper.dataentities.Route
import obdato.co.supermapper.supporting.TransportType
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

interface RoutesRepo {

    fun getRoute(id: Long) : Single<Route>
    fun getRoutes(fromTime: Long, toTime: Long) : Flowable<List<Route>>
    fun getRoutesSingle(fromTime: Long, toTime: Long): Single<List<Route>>
    fun updateRoute(route: Route)
    /**
     * addRoute, updateRoute and finishRoute return nothing, so callers cannot observe when the
     * write completes.
     */
    fun addRoute(startTime: Long, name: String, transportType: TransportType)
    fun finishRoute(endTime: Long, name: String, transportType: TransportType)
    fun deleteRouteById(routeId: Long) : Completable
    var currentRoute: Route?
    var currentRouteDistance: Double

}
