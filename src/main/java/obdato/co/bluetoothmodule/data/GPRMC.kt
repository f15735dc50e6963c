/*
 * Holds one GPRMC sentence, built by splitting its comma-separated text and converting the fields
 * through NmeaConverter. Time and date stay as raw strings and become epoch milliseconds only when
 * getTimeMillis is called.
 */
package obdato.co.bluetoothmodule.data

import android.util.Log

import obdato.co.bluetoothmodule.NmeaConverter

data class GPRMC(val time: String,
                 val date: String,
                 val valid: Boolean,
                 val lat: Double,
                 val lon: Double,
                 val speedMS: Double,
                 val bearing: Double,
                 val magneticVariation: Double) {

    companion object {
        /**
         * Returns null when the first field lacks the GPRMC tag or when there are fewer than 11
         * fields.
         */
        fun toGPRMC(stringGPRMC: String):GPRMC? {
            val parts = stringGPRMC.split(",")
            if (!parts[0].contains("gprmc",true)) return null

            if (parts.size < 11) {
                Log.d("GPRMC", "bad gprmc $stringGPRMC")
                return null
            }

            val timeString = parts[1]
            val validString = parts[2]
            // The value and its hemisphere letter are concatenated, e.g. "4807.038"+"N", for
            // convertLatLong.
            val latString = parts[3]+parts[4]
            val lonString = parts[5]+parts[6]
            val speedKnotsString = parts[7]
            val bearing = parseAngle(parts[8])
            val dateString = parts[9]
            // A westerly variation ("W" in the field after it) is negative.
            val magVar = parseAngle(parts[10]) * if (parts.getOrNull(11)?.startsWith("W", true) == true) -1 else 1

            // A coordinate becomes 0.0 unless it has more than six characters and a one-letter
            // hemisphere. Knots times 0.514444 gives metres per second, so 10 knots is 5.14444.
            return GPRMC(
                    timeString,
                    dateString,
                    validString == "A",
                    if (parts[3].length > 6 && parts[4].length == 1) NmeaConverter.convertLatLong(latString) else 0.0,
                    if (parts[5].length > 6 && parts[6].length == 1) NmeaConverter.convertLatLong(lonString) else 0.0,
                    parseAngle(speedKnotsString) * 0.514444,
                    bearing,
                    magVar
            )
        }

        private fun parseAngle(stringAngle:String): Double {
            // Empty fields, such as a missing bearing or variation, count as 0.0.
            if (stringAngle.isEmpty()) return 0.0
            val num = stringAngle.split("\\[a-zA-Z]")
            try {
                return num[0].toDouble()
            } catch(e: NumberFormatException) {
                Log.d("GPRMC", "bad angle: $stringAngle")
            }
            return 0.0
        }
    }

    private var timeMillis = 0L

    /**
     * Parses on every call, and an unparsable date or time yields the current time.
     */
    fun getTimeMillis(): Long {
        return NmeaConverter.parseTime(time,date).time
    }
}
