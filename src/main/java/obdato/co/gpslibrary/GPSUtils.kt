/*
 * Formats GpsSatellite readings as readable text, one satellite per line, for logging or display.
 */
package obdato.co.gpslibrary

import android.location.GpsSatellite

class GPSUtils {
    companion object {
        /**
         * Fields appear in a fixed order separated by single spaces, e.g. snr: 32.0 prn: 12 used:
         * true azimuth: 140.0 elevation: 45.0 almanac: true ephemeris: true.
         */
        fun getSatelliteDescription(satellite: GpsSatellite): String {
            val usedInFix = satellite.usedInFix()
            val azimuth = satellite.azimuth
            val elevation = satellite.elevation
            val hasAlmanac = satellite.hasAlmanac()
            val hasEphemeris = satellite.hasEphemeris()
            val prn = satellite.prn
            val snr = satellite.snr
            return "snr: $snr " +
                    "prn: $prn " +
                    "used: $usedInFix " +
                    "azimuth: $azimuth " +
                    "elevation: $elevation " +
                    "almanac: $hasAlmanac " +
                    "ephemeris: $hasEphemeris"
        }

        /**
         * Each description ends with a newline, including the last; an empty iterable yields an
         * empty string.
         */
        fun printSatellites(satellites: Iterable<GpsSatellite>): String {
            val sb = StringBuilder()
            for (satellite in satellites) {
                sb.append(getSatelliteDescription(satellite))
                sb.append("\n")
            }
            return sb.toString()
        }

    }


}
