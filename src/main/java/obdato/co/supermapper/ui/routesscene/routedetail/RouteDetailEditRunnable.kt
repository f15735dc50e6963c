/*
 * Focuses the route name field and then asks for the keyboard on it, reaching the fragment through
 * the edit listener's detail.
 */
package obdato.co.supermapper.ui.routesscene.routedetail

import android.widget.EditText

import obdato.co.supermapper.R

internal class RouteDetailEditRunnable(private val listener: RouteDetailEditClickListener) : Runnable {

    override fun run() {
        listener.detail.view.findViewById<EditText>(R.id.routeDetail_nameET).requestFocus()
        listener.detail.imm.showSoftInput(listener.detail.view.findViewById<EditText>(R.id.routeDetail_nameET), 0)
    }

}
