package obdato.co.supermapper.repos

import obdato.co.supermapper.dataentities.Route
import obdato.co.supermapper.dataentities.RouteDAO
import obdato.co.supermapper.supporting.TransportType
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

class RoutesRepoImpl(private val routeDAO: RouteDAO) : RoutesRepo {

    override var currentRouteDistance: Double = 0.0
    override var currentRoute: Route? = null
    /**
     * Started once in init. updateRoute, addRoute and finishRoute all post their DB work to it.
     */
    val workerThread = DBThread("co.obdato.supermapper.dbthread")

    init {
        workerThread.start()
    }

    override fun getRoute(id: Long): Single<Route> {
        return routeDAO.getRouteByIdRx(id)
    }

    override fun getRoutes(fromTime: Long, toTime: Long): Flowable<List<Route>> {
        return routeDAO.getRoutesFromToRx(fromTime, toTime)
    }

    override fun getRoutesSingle(fromTime: Long, toTime: Long): Single<List<Route>> {
        return routeDAO.getRoutesFromToRxSingle(fromTime, toTime)
    }

    override fun updateRoute(route: Route) {
        workerThread.postTask(Runnable {
            routeDAO.updateRoute(route)
        })
    }

    override fun addRoute(startTime: Long, name: String, transportType: TransportType) {
        // currentRoute is set immediately. A separate Route, equal to it, is inserted later on the
        // worker thread.
        currentRoute = Route(startTime, startTime, 0, name).apply { this.transportType = transportType.displayString }
        val runnable = Runnable {
            val route = Route(startTime, startTime, 0, name)
            route.transportType = transportType.displayString
            routeDAO.insertRoute(route)
        }
        workerThread.postTask(runnable)
    }

    override fun finishRoute(endTime: Long, name: String, transportType: TransportType) {
        // The id is read now, before the task runs. With no current route, 0 is used.
        val routeId = currentRoute?.id ?: 0L
        // The later full updates of currentRoute must carry the final name and type too.
        currentRoute?.apply { routeName = name; this.transportType = transportType.displayString }
        val runnable = Runnable {
            routeDAO.updateLengthTimeNameRating(routeId,endTime,name,0,transportType.displayString)
            // Cleared on the worker thread, only after the update has run, unless a new route has
            // started meanwhile.
            if (currentRoute?.id == routeId) currentRoute = null
        }
        workerThread.postTask(runnable)
    }

    override fun deleteRouteById(routeId: Long): Completable {
        // Nothing is deleted until the Completable is subscribed. DAO exceptions arrive through
        // onError.
        return Completable.fromAction {
            routeDAO.deleteById(routeId)
            Completable.complete()
        }
    }
}
