package obdato.co.supermapper.supporting.formatters

@Suppress("UNCHECKED_CAST")
class DistanceFormatter: Formatter() {
    override fun <T> format(value: T, metric: Boolean): Formatter {
        when {
            value is Number -> when {
                // The unit band is chosen from the metre value in both modes. So imperial shows
                // yards up to 999 m (1092 yd), then miles from 1000 m (0.62 mi).
                value.toInt() in 0..999 -> when {
                    metric -> {
                        val `val` = value.toInt()
                        formattedValue = String.format("%d", `val`)
                        formattedUnit = "m"
                    }
                    else -> {
                        val `val` = value.toInt()
                        // meters to yards
                        var valueUncast = `val` / 0.9144
                        formattedValue = String.format("%d", valueUncast.toInt())
                        formattedUnit = "yd"
                    }
                }
                // 1500 gives "1.50" km or "0.93" mi.
                value.toInt() in 1000..99999 -> when {
                    metric -> {
                        var `val` = value.toInt().toFloat()
                        `val` /= 1000f
                        formattedValue = String.format("%.2f", `val`)
                        formattedUnit = "km"
                    }
                    else -> {
                        var `val` = value.toInt().toFloat()
                        `val` *= 0.000621371f
                        formattedValue = String.format("%.2f", `val`)
                        formattedUnit = "mi"
                    }
                }
                else -> when {
                    metric -> {
                        val `val` = value.toInt().toFloat() / 1000f
                        formattedValue = String.format("%.0f", `val`)
                        formattedUnit = "km"
                    }
                    else -> {
                        var `val` = value.toInt().toFloat()
                        `val` *= 0.000621371f
                        formattedValue = String.format("%.0f", `val`)
                        formattedUnit = "mi"
                    }
                }
            }
        }

        return this
    }
}
