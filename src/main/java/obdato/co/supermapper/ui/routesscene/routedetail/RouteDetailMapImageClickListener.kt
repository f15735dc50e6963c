/*
 * Same forwarding as the map button, attached to the snapshot image: a click calls showRoute when
 * a listener is set.
 */
package obdato.co.supermapper.ui.routesscene.routedetail

import android.view.View

import obdato.co.supermapper.dataentities.Route

internal class RouteDetailMapImageClickListener(private val route: Route, private val detail: RouteDetail) : View.OnClickListener {

    override fun onClick(view: View?) { detail.listener?.showRoute(route) }

}
