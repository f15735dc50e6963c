/*
 * Converts NMEA text fields into numbers and instants. Degrees-and-minutes coordinates become
 * signed decimal degrees, and date plus time fields become a UTC Date. Parse failures are logged
 * and replaced by 0.0 or the current time instead of being thrown.
 */
package obdato.co.bluetoothmodule

import android.util.Log

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

object NmeaConverter {
    /**
     * Adds whole degrees to minutes/60, then negates the sum if an S or W appears anywhere in the
     * string; e.g. "4807.038S" gives -(48 + 7.038/60) ≈ -48.1173.
     */
    fun convertLatLong(stringLat: String): Double {
        var sign = 1

        val sHem = stringLat.contains("s", ignoreCase = true)
        val wHem = stringLat.contains("w", ignoreCase = true)
        if (sHem || wHem) {
            sign = -1
        }
        return (extractDegrees(stringLat) + extractMins(stringLat))*sign
    }

    fun parseTime(time:String, date:String): Date {
        // The date and time are joined with a dash to fit this pattern, and they are read as UTC.
        val format = SimpleDateFormat("ddMMyy-HHmmss.SSS")
        format.timeZone = TimeZone.getTimeZone("UTC")
        try {
            return format.parse("$date-$time")
        } catch(e: ParseException) {
            Log.e("NmeaConverter", "bad date!!!!: $date-$time")
        }
        return Date()
    }

    private fun extractDegrees(stringCoord: String):Double {
        // Takes the digits before the dot or letter and drops the last two, which are minutes, so
        // "01131.000E" gives 11.0.
        val degs =  stringCoord.split("\\.|[a-zA-Z]".toRegex()).dropLastWhile { it.isEmpty() }[0].substring(0, stringCoord.split("\\.|[a-zA-Z]".toRegex()).dropLastWhile { it.isEmpty() }[0].length - 2)
        try {
            return degs.toDouble()
        } catch (e: NumberFormatException) {
            Log.e("Nmea", "extractDegrees!!! stringCoord")
        }
        return 0.0
    }

    private fun extractMins(stringCoord: String): Double {
        val parts = stringCoord.split("\\.|[a-zA-Z]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val integerPart = parts[0]
        val decimalPart = parts[1]
        // The last two integer digits plus the fraction form the minutes, and a value with no dot
        // has no parts[1].
        val wholeMins = integerPart.substring(integerPart.length - 2)

        var m = "$wholeMins.$decimalPart"
        try {
            return m.toDouble() / 60.0
        } catch (e: NumberFormatException) {
            Log.e("Nmea", "extractMins!!! stringCoord")
        }
        return 0.0
    }
}
