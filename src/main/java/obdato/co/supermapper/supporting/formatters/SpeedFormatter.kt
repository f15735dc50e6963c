/*
 * Converts a speed given in meters per second into a one-decimal km/h or mph value, stores it in
 * the shared fields and returns this instance, with formatString joining the two parts.
 */
package obdato.co.supermapper.supporting.formatters

@Suppress("UNCHECKED_CAST")
class SpeedFormatter: Formatter() {
    override fun <T> format(value: T, metric: Boolean): Formatter {
        when {
            value is Number -> when {
                metric -> {
                    // 10 m/s times 3.6 gives "36.0" km/h; times 2.23694 it gives "22.4" mph.
                    formattedValue = String.format("%.1f", value.toDouble() * 3.6)
                    formattedUnit = "km/h"
                }
                else -> {
                    formattedValue = String.format("%.1f", value.toDouble() * 2.23694)
                    formattedUnit = "mph"
                }
            }
        }

        return this
    }

    /**
     * No space is placed between the parts, e.g. "36.0km/h".
     */
    fun <T> formatString(value: T, metric: Boolean): String {
        val formattedSpeed = this.format(value, metric)
        return String.format("%s%s", formattedSpeed.formattedValue, formattedSpeed.formattedUnit)
    }
}
