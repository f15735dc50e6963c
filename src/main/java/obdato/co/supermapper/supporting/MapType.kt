/*
 * Lists the selectable map styles with their labels, converts a label back to a style, and maps
 * each style to a Google Maps type constant.
 */
package obdato.co.supermapper.supporting

import com.google.android.gms.maps.GoogleMap

enum class MapType(val displayString: String) {
    NORMAL("Normal"),
    SATELLITE("Satellite"),
    HYBRID("Hybrid"),
    RETRO("Retro");

    val googleMapType: Int
        get() = when (this) {
            NORMAL -> GoogleMap.MAP_TYPE_NORMAL
            SATELLITE -> GoogleMap.MAP_TYPE_SATELLITE
            HYBRID -> GoogleMap.MAP_TYPE_HYBRID
            else ->  GoogleMap.MAP_TYPE_NORMAL
        }

    companion object {
        fun createMapType(displayString: String): MapType {
            // Matching is exact and case-sensitive; any unmatched label becomes NORMAL.
            return when (displayString) {
                "Normal" -> MapType.NORMAL
                "Satellite" -> MapType.SATELLITE
                "Hybrid" -> MapType.HYBRID
                "Retro" -> MapType.RETRO
                else -> MapType.NORMAL
            }
        }
    }
}
