/*
 * Commits a new route name when Enter is pressed in the name field. The text replaces the route's
 * name in place, the title is formatted again, and the route is saved through the routes
 * repository. The edit field then gives way to the title and the keyboard closes.
 */
package obdato.co.supermapper.ui.routesscene.routedetail

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import obdato.co.supermapper.R
import obdato.co.supermapper.app.SuperMapper
import obdato.co.supermapper.dataentities.Route

internal class RouteDetailNameKeyListener(private val route: Route, private val detail: RouteDetail) : View.OnKeyListener {
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
        var handled = false
        // Only the key-down of Enter is handled. Returning false for every other event leaves it
        // to the field's normal handling, and returning true stops the Enter from reaching the
        // field.
        if ((event?.action == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_ENTER)) {

            route.routeName = detail.view.findViewById<EditText>(R.id.routeDetail_nameET).text.toString()
            detail.view.findViewById<TextView>(R.id.routeDetail_name).text =
                    String.format(detail.getString(R.string.route_at), route.routeName)
            SuperMapper.instance.repository.routesRepo.updateRoute(route)
            detail.view.findViewById<EditText>(R.id.routeDetail_nameET).visibility = View.GONE
            detail.view.findViewById<TextView>(R.id.routeDetail_name).visibility = View.VISIBLE
            detail.imm.hideSoftInputFromWindow(detail.view
                    .findViewById<EditText>(R.id.routeDetail_nameET).windowToken, 0)

            handled = true
        }
        return handled
    }

}
