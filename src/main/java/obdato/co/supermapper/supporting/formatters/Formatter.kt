/*
 * Holds the value text and unit text that each subclass's format call fills in, so a caller reads
 * them back from the returned instance.
 */
package obdato.co.supermapper.supporting.formatters

abstract class Formatter {
    var formattedValue: String = ""
    var formattedUnit: String = ""

    abstract fun <T> format(value: T, metric: Boolean): Formatter

    /**
     * Puts a space between value and unit, e.g. "36.0 km/h".
     */
    override fun toString(): String {
        return "$formattedValue $formattedUnit"
    }
}
