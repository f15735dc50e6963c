/*
 * Forwards a click to the detail's listener as shareRoute for this route, if a listener is set.
 */
package obdato.co.supermapper.ui.routesscene.routedetail

import android.view.View

import obdato.co.supermapper.dataentities.Route

internal class RouteDetailShareClickListener(private val route: Route, private val detail: RouteDetail) : View.OnClickListener {

    override fun onClick(view: View?) { detail.listener?.shareRoute(route) }

}
