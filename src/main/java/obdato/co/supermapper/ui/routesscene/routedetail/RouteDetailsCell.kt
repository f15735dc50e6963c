/*
 * Pairs a route with the view holder and adapter position showing it, plus its length, idle time
 * and average speed, which all start at zero.
 */
package obdato.co.supermapper.ui.routesscene.routedetail

import android.support.v7.widget.RecyclerView
import obdato.co.supermapper.dataentities.Route

data class RouteDetailsCell(val route: Route,
                                   val holder: RecyclerView.ViewHolder,
                                   val position: Int,
                                   var routeLength: Double =0.0,
                                   var idleTime: Long = 0,
                                   var averageSpeed: Double=0.0)
