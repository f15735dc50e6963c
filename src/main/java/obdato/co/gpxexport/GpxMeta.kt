/*
 * Builds the GPX metadata block from a fixed link, fixed text and the given time, and defines the
 * UTC timestamp formatter that GpxLocation also uses.
 */
package obdato.co.gpxexport

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

data class GpxMeta(val timestamp: Long) {
    val link = "gpxapps.example"
    val text = "Example Apps"
    private val metaLink = "<link href=\"http://${link}\">\n<text>${text}</text>\n</link>\n"
    private val time = "<time>${timestamp.formatGpxTime()}</time>\n"
    val xml: String
        get() = "<metadata>\n$metaLink$time</metadata>\n"
}

/**
 * Formats epoch milliseconds to second precision, e.g. 0 gives 1970-01-01T00:00:00Z; each call
 * makes its own SimpleDateFormat.
 */
fun Long.formatGpxTime(): String {
    // The trailing 'Z' marks UTC, so the time must be formatted in UTC
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
    simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
    return simpleDateFormat.format(Date(this))
}
