/*
 * Switches the route name between display and edit. When the edit field is visible it is hidden,
 * the title returns and the keyboard closes; otherwise the field is shown, the title hidden, and a
 * RouteDetailEditRunnable is posted to focus the field and open the keyboard.
 */
package obdato.co.supermapper.ui.routesscene.routedetail

import android.view.View
import android.widget.EditText
import android.widget.TextView

import obdato.co.supermapper.R

internal class RouteDetailEditClickListener(val detail: RouteDetail) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (detail.view.findViewById<EditText>(R.id.routeDetail_nameET).visibility == View.VISIBLE) {
            detail.view.findViewById<EditText>(R.id.routeDetail_nameET).visibility = View.GONE
            detail.view.findViewById<TextView>(R.id.routeDetail_name).visibility = View.VISIBLE
            detail.imm.hideSoftInputFromWindow(detail.view
                    .findViewById<EditText>(R.id.routeDetail_nameET).windowToken, 0)

        } else {
            detail.view.findViewById<EditText>(R.id.routeDetail_nameET).visibility = View.VISIBLE
            detail.view.findViewById<TextView>(R.id.routeDetail_name).visibility = View.GONE
            // The 130 ms delay lets the field become visible before focus and the keyboard are
            // requested.
            detail.view.findViewById<EditText>(R.id.routeDetail_nameET).postDelayed(RouteDetailEditRunnable(this), 130)
        }
    }

}
