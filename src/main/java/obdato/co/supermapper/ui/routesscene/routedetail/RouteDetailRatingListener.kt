/*
 * Writes each new star rating into the shared route object and saves it at once, so every change
 * is stored.
 */
package obdato.co.supermapper.ui.routesscene.routedetail

import obdato.co.supermapper.app.SuperMapper
import obdato.co.supermapper.dataentities.Route
import obdato.co.supermapper.ui.routesscene.StarsView

class RouteDetailRatingListener(private val route: Route) : StarsView.StarsViewListener {

    override fun onChange(rating: Int) {
        route.rating = rating
        SuperMapper.instance.repository.routesRepo.updateRoute(route)
    }

}
