/*
 * Holds one location sample for the map overlay. Timestamp and altitude are fixed at construction,
 * while speed, bearing, accuracy, emojis and idle time are set afterwards; toString builds a
 * one-line debug description.
 */
package obdato.co.supermapper.ui.mapscene.mapoverlay.dto

import obdato.co.supermapper.supporting.Utils
import obdato.co.supermapper.supporting.formatters.SpeedFormatter

class DisplayLocationDTO(val timestamp: Long, val altitude: Double) {

    var speed: Float = 0f
    var bearing: Float = 0f
    var accuracy: Float = 0f
    var emojis: String? = null
    /**
     * Zero means not idle. Both toString and DisplayLocationService divide it by 1000 before
     * formatTime.
     */
    var idleTime: Long = 0

    override fun toString(): String {
        val tsText = Utils.formatDate(timestamp)
        val speedText = SpeedFormatter().format(speed, true)
        return "$tsText altitude: $altitude speed: $speedText accuracy: $accuracy, idleTime: ${Utils.formatTime(idleTime / 1000)}"
    }

}
