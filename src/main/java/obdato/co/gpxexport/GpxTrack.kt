/*
 * Renders the metadata followed by a trk element whose single trkseg holds each location's trkpt
 * in list order, all built once at construction.
 */
package obdato.co.gpxexport

data class GpxTrack(val name: String, val timestamp: Long, val locations: List<GpxLocation>) {
    private val meta = GpxMeta(timestamp)
    /**
     * & is replaced first so the entities added after it are not escaped again.
     */
    private val trkName = "<name>${name.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")}</name>\n"
    private val trkseg = "<trkseg>\n${getTrkpts()}</trkseg>\n"
    private val trk = "<trk>\n$trkName$trkseg</trk>\n"

    private fun getTrkpts(): String {
        val stringBuilder = StringBuilder()
        locations.forEach { stringBuilder.append(it.toTrkpt) }
        return stringBuilder.toString()
    }

    override fun toString(): String {
        return meta.xml + trk
    }
}
