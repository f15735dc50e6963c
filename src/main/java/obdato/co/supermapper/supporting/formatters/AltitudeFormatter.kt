/*
 * Converts a numeric altitude in meters into a one-decimal value with a unit label, stored in the
 * shared formattedValue and formattedUnit fields, and returns the same instance so callers can
 * read those fields or join them with formatString.
 */
package obdato.co.supermapper.supporting.formatters

@Suppress("UNCHECKED_CAST")
class AltitudeFormatter: Formatter() {
    override fun <T> format(value: T, metric: Boolean): Formatter {
        // Non-numeric input changes nothing, so the fields keep the previous result, or stay empty
        // on a new instance.
        when {
            value is Number -> when {
                metric -> {
                    formattedValue = String.format("%.1f", value.toDouble())
                    formattedUnit = "m"
                }
                else -> {
                    // Feet are meters times 3.280840, e.g. 100 gives "328.1" ft.
                    formattedValue = String.format("%.1f", value.toDouble() * 3.280840)
                    formattedUnit = "ft"
                }
            }
        }

        return this
    }

    /**
     * Joins value and unit with no space, e.g. "328.1ft", unlike toString.
     */
    fun <T> formatString(value: T, metric: Boolean): String {
        val formattedAltitude = this.format(value, metric)
        return String.format("%s%s", formattedAltitude.formattedValue, formattedAltitude.formattedUnit)
    }
}
