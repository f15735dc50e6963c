/*
 * Opens a transport type picker preselected with the route's current type. On a choice it updates
 * the button icon, stores the type's display string on the route, saves the route and closes the
 * picker.
 */
package obdato.co.supermapper.ui.routesscene.routedetail

import android.view.View
import android.widget.ImageButton

import obdato.co.supermapper.R
import obdato.co.supermapper.app.SuperMapper
import obdato.co.supermapper.dataentities.Route
import obdato.co.supermapper.supporting.TransportType
import obdato.co.supermapper.ui.dialogs.DialogTransportTypes

internal class RouteDetailTransportClickListener(private val route: Route, private val detail: RouteDetail) : View.OnClickListener {
    override fun onClick(view: View) {
        val transaction = detail.activity!!.fragmentManager.beginTransaction()
        val prev = detail.activity!!.fragmentManager.findFragmentByTag("DialogTransportTypes")
        // Any earlier picker under the same tag is removed in the same transaction, so at most one
        // is shown.
        if (prev != null) {transaction.remove(prev)}
        val dialog = DialogTransportTypes()
        dialog.travelType = TransportType.createTransportType(route.transportType)
        dialog.listener = object : DialogTransportTypes.DialogTransportTypesListener{
            override fun onSelected(transportType: TransportType) {
                // The display string is the stored form, so the icon comes from it the same way
                // updateView derives it from the saved route.
                val travelDrawable = TransportType.travelDrawable(TransportType.createTransportType(transportType.displayString))
                detail.view.findViewById<ImageButton>(R.id.routeDetail_TransportBtn).setImageDrawable(detail.activity!!.applicationContext.resources.getDrawable(travelDrawable))
                route.transportType = transportType.displayString
                SuperMapper.instance.repository.routesRepo.updateRoute(route)
                dialog.dismiss()}
            }
        dialog.show(transaction, "DialogTransportTypes")
    }

}
