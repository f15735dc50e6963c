/*
 * Sorts the locations oldest first by timestamp, then returns the xml of a GpxDocument built from
 * them.
 */
package obdato.co.gpxexport

class GpxConverter {
    fun toGpx(name: String, timestamp: Long, locations: List<GpxLocation>): String {
        val sorted = locations.sortedBy { it.timestamp }
        return GpxDocument(name, timestamp, sorted).xml
    }

    fun fromGpx() {
    }
}
