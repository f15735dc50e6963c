/*
 * Forwards a click to the detail's listener as showRoute for this route; nothing happens while the
 * listener is null.
 */
package obdato.co.supermapper.ui.routesscene.routedetail

import android.view.View

import obdato.co.supermapper.dataentities.Route

internal class RouteDetailMapClickListener(private val route: Route, private val detail: RouteDetail) : View.OnClickListener {
    override fun onClick(view: View?) { detail.listener?.showRoute(route) }

}
