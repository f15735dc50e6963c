/*
 * Builds the two-line text snippet for a DisplayLocationDTO. It formats altitude and speed with
 * new formatter instances, honouring the metric flag, and the idle state decides the first line;
 * the second line is altitude in every case.
 */
package obdato.co.supermapper.ui.mapscene.mapoverlay.services

import obdato.co.supermapper.supporting.Utils
import obdato.co.supermapper.supporting.formatters.AltitudeFormatter
import obdato.co.supermapper.supporting.formatters.SpeedFormatter
import obdato.co.supermapper.ui.mapscene.mapoverlay.dto.DisplayLocationDTO

class DisplayLocationService {

    fun displayLocationToSnippet(dlDTO: DisplayLocationDTO, metric: Boolean): String {
        val altitudeFormatter = AltitudeFormatter()
        val speedFormatter = SpeedFormatter()

        val alt = altitudeFormatter.format(dlDTO.altitude, metric)
        val sp = speedFormatter.format(dlDTO.speed, metric)
        val speedText = "Speed: ${sp.formattedValue}${sp.formattedUnit}"
        val altText = "Altitude: ${alt.formattedValue}${alt.formattedUnit}"
        // A positive idleTime replaces the speed line. For example, 125000 becomes formatTime(125)
        // above the altitude line. Zero or a negative value shows speed instead.
        return if (dlDTO.idleTime > 0) {
            "Idle time: ${Utils.formatTime(dlDTO.idleTime / 1000)}\n$altText"
        } else {
            "$speedText\n$altText"
        }
    }

}
