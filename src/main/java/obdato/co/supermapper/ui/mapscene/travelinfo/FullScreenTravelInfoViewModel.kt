/*
 * Turns GPS and location readings into display text for a full-screen travel info view. The
 * satellite, altitude and accuracy methods each build two SpannableStrings, a number sized by
 * infoTextSmall and a suffix sized by infoTextSmallUnit, and join them with TextUtils.concat.
 * Altitude and accuracy share one formatter, and both pass it the mutable metric flag, so changing
 * the flag affects the next call of either. Duration and clock time come back as plain strings.
 */
package obdato.co.supermapper.ui.mapscene.travelinfo

import android.content.Context
import android.location.GpsSatellite
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan

import obdato.co.supermapper.R
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.supporting.Utils
import obdato.co.supermapper.supporting.formatters.AltitudeFormatter
import obdato.co.supermapper.supporting.formatters.Formatter

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class FullScreenTravelInfoViewModel {

    /**
     * SimpleDateFormat keeps internal state and is not thread-safe, so this shared instance suits
     * calls from one thread. Its locale is fixed when the object is created, and HH gives a
     * 24-hour clock.
     */
    val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
    /**
     * Passed as the second argument of every altitude and accuracy format call; defaults to true.
     */
    var metric = true
    val altitudeFormatter: Formatter = AltitudeFormatter()

    /**
     * @param satellites all satellites currently reported
     * @return Satellites used in fix and total count in this format 6/10
     */
    fun formatSatellites(satellites: List<GpsSatellite>, context: Context): CharSequence {
        // Only satellites whose usedInFix is true are counted, while the total is the whole list,
        // so 10 reported with 6 in the fix gives 6/10.
        val usedSatellites = ArrayList<GpsSatellite>()
        for (satellite in satellites) {
            if (satellite.usedInFix()) {
                usedSatellites.add(satellite)
            }
        }

        val usedNumber = "${usedSatellites.size}"
        // The slash belongs to the second span, so it is drawn at the unit size.
        val totalNumber = "/${satellites.size}"

        val textSize = context.resources.getDimensionPixelSize(R.dimen.infoTextSmall)
        val unitTextSize = context.resources.getDimensionPixelSize(R.dimen.infoTextSmallUnit)

        val usedNumberFormatted = SpannableString(usedNumber)
        val totalNumberFormatted = SpannableString(totalNumber)

        // Each span covers its whole string, and TextUtils.concat copies spans into the joined
        // result, so each part keeps its own size.
        usedNumberFormatted.setSpan(AbsoluteSizeSpan(textSize),
                0,
                usedNumber.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        totalNumberFormatted.setSpan(AbsoluteSizeSpan(unitTextSize),
                0,
                totalNumber.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        return TextUtils.concat(usedNumberFormatted, totalNumberFormatted)
    }

    /**
     * @param locationData location to be formatted
     * @return Formatted altitude followed by its unit
     */
    fun formatAltitude(locationData: LocationData, context: Context): CharSequence {
        val formattedAltitude = altitudeFormatter.format(locationData.altitude, metric)

        val textSize = context.resources.getDimensionPixelSize(R.dimen.infoTextSmall)
        val unitTextSize = context.resources.getDimensionPixelSize(R.dimen.infoTextSmallUnit)

        val altitudeFormatted = SpannableString(formattedAltitude.formattedValue)
        val altitudeUnitFormatted = SpannableString(formattedAltitude.formattedUnit)

        altitudeFormatted.setSpan(AbsoluteSizeSpan(textSize),
                0,
                formattedAltitude.formattedValue.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        altitudeUnitFormatted.setSpan(AbsoluteSizeSpan(unitTextSize),
                0,
                formattedAltitude.formattedUnit.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        return TextUtils.concat(altitudeFormatted, altitudeUnitFormatted)
    }

    /**
     * @param locationData location to be formatted
     * @return Formatted location accuracy followed by its unit
     */
    fun formatAccuracy(locationData: LocationData, context: Context): CharSequence {
        // Accuracy goes through the altitude formatter, so it gets the same unit handling as
        // altitude.
        val formattedAccuracy = altitudeFormatter.format(locationData.accuracy, metric)

        val textSize = context.resources.getDimensionPixelSize(R.dimen.infoTextSmall)
        val unitTextSize = context.resources.getDimensionPixelSize(R.dimen.infoTextSmallUnit)

        val accuracyFormatted = SpannableString(formattedAccuracy.formattedValue)
        val accuracyUnitFormatted = SpannableString(formattedAccuracy.formattedUnit)

        accuracyFormatted.setSpan(AbsoluteSizeSpan(textSize),
                0,
                formattedAccuracy.formattedValue.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        accuracyUnitFormatted.setSpan(AbsoluteSizeSpan(unitTextSize),
                0,
                formattedAccuracy.formattedUnit.length,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        return TextUtils.concat(accuracyFormatted, accuracyUnitFormatted)
    }

    /**
     * @param startTime [Long] start time of the mapping in milliseconds
     * @return Formatted duration elapsed since startTime
     */
    fun formatDuration(startTime: Long): String {
        // Integer division truncates, so 125999 ms elapsed gives 125 seconds. A start time in the
        // future gives a negative count.
        val totalSeconds = (System.currentTimeMillis() - startTime) / 1000
        return Utils.formatTime(totalSeconds.toInt())
    }

    /**
     * Return actual time in HH:mm:ss format
     *
     * @return Current time in String format
     */
    fun formatCurrentTime(): String {
        // Reads the device clock at each call.
        val date = Calendar.getInstance().time
        return sdf.format(date)
    }

}
