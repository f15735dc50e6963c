package obdato.co.gpxexport

/**
 * A whole GPX 1.1 document: the XML prolog, the root element and one track.
 */
data class GpxDocument(val name: String, val timestamp: Long, val locations: List<GpxLocation>) {
    val xml: String
        get() = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                "<gpx version=\"1.1\" creator=\"SuperMapper\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n" +
                GpxTrack(name, timestamp, locations).toString() +
                "</gpx>\n"
}
