package obdato.co.gpxexport

import java.util.Locale

data class GpxLocation(val latitude: Double, val longitute: Double, val altitude: Double, val timestamp: Long) {
    // GPX requires a dot as decimal separator, whatever the device locale
    val flat = String.format(Locale.US, "%.6f", latitude)
    val flon = String.format(Locale.US, "%.6f", longitute)
    /**
     * Altitude keeps two decimals, so 12.3456 becomes "12.35".
     */
    val elevation = "<ele>${String.format(Locale.US, "%.2f", altitude)}</ele>\n"
    val fts = timestamp.formatGpxTime()
    /**
     * Each point puts ele before time, the element order GPX requires inside trkpt.
     */
    val toTrkpt = "<trkpt lat=\"${flat}\" lon=\"${flon}\">\n$elevation<time>${fts}</time>\n</trkpt>\n"
}
