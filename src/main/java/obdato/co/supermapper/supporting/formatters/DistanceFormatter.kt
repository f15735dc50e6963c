/*
 * Picks a unit and precision for a distance in meters based on its size, writing the result into
 * the inherited formattedValue and formattedUnit fields and returning this instance. The value is
 * cut to an Int before every range check, so a fractional input such as 999.9 falls in the small
 * range.
 */
package obdato.co.supermapper.supporting.formatters

@Suppress("UNCHECKED_CAST")
class DistanceFormatter: Formatter() {
    override fun <T> format(value: T, metric: Boolean): Formatter {
        when {
            value is Number -> when {
                // Under 1000 m the result has no decimals, e.g. 500 gives "500 m", or 500 / 0.9144
                // = 546.8 cut to "546 yd".
                value.toInt() in 0..999 -> when {
                    metric -> {
                        formattedValue = String.format("%d", value.toInt())
                        formattedUnit = "m"
                    }
                    else -> {
                        // meters to yards
                        var yards = value.toInt() / 0.9144
                        formattedValue = String.format("%d", yards.toInt())
                        formattedUnit = "yd"
                    }
                }
                // Here the result has two decimals, e.g. 2500 gives "2.50 km" or 2500 *
                // 0.000621371 = 1.553, shown as "1.55 mi".
                value.toInt() in 1000..99999 -> when {
                    metric -> {
                        var kilometers = value.toInt().toFloat()
                        kilometers /= 1000f
                        formattedValue = String.format("%.2f", kilometers)
                        formattedUnit = "km"
                    }
                    else -> {
                        var miles = value.toInt().toFloat()
                        miles *= 0.000621371f
                        formattedValue = String.format("%.2f", miles)
                        formattedUnit = "mi"
                    }
                }
                else -> when {
                    metric -> {
                        formattedValue = String.format("%.0f", value.toInt().toFloat() / 1000f)
                        formattedUnit = "km"
                    }
                    else -> {
                        var miles = value.toInt().toFloat()
                        miles *= 0.000621371f
                        formattedValue = String.format("%.0f", miles)
                        formattedUnit = "mi"
                    }
                }
            }
        }

        return this
    }
}
