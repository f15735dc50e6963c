/*
 * Forwards a click on the view-on-map button to the listener's showRoute; updateView hides that
 * button when hideShowOnMap is true.
 */
package obdato.co.supermapper.ui.routesscene.routedetail

import android.view.View

import obdato.co.supermapper.dataentities.Route

internal class RouteDetailViewOnMapClickListener(private val route: Route, private val detail: RouteDetail) : View.OnClickListener {

    override fun onClick(view: View?) { detail.listener?.showRoute(route) }
}
