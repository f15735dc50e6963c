/*
 * Bundles the location lists, polylines and bounds that the maps screen draws.
 */
package obdato.co.supermapper.ui.mapscene.mapsfragment

import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.supporting.PolylineDataContainer

import com.google.android.gms.maps.model.LatLngBounds

data class MapsFragmentData(
        val locations: List<LocationData>,
        val savedLocations: List<LocationData>,
        val polylines: List<PolylineDataContainer>,
        val bounds: LatLngBounds
) {
        /**
         * Declared in the body, so it is left out of equals, hashCode, copy and toString.
         */
        var idleLocations: List<LocationData>? = null
}
