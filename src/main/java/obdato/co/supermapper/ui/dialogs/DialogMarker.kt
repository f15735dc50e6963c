/*
 * Shows the details of one recorded location in a borderless, transparent, dimmed dialog: its
 * name, date, speed or idle time, altitude, and an emotion emoji. The caller assigns locationData
 * before showing the dialog. onCreateView loads the distance-unit preference into metric.
 * onViewCreated then fills every row from locationData, formatting speed and altitude in that
 * unit.
 */
package obdato.co.supermapper.ui.dialogs

import android.app.DialogFragment
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.TextView

import obdato.co.emojischooser.EmojiCategory
import obdato.co.emojischooser.Emojis
import obdato.co.supermapper.R
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.repos.SharedPrefsRepository
import obdato.co.supermapper.supporting.Utils
import obdato.co.supermapper.supporting.formatters.AltitudeFormatter
import obdato.co.supermapper.supporting.formatters.SpeedFormatter

class DialogMarker : DialogFragment() {

    interface DialogMarkerListener {}

    /**
     * If this is still null when the view is created, none of the rows are filled. The layout then
     * shows exactly as inflated.
     */
    var locationData: LocationData? = null
    var metric = false

    companion object {
        val tag = "DialogMarker"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)

        // The preference is read every time the view is created. This replaces any value a caller
        // assigned to metric before showing the dialog.
        metric = SharedPrefsRepository.kilometers

        return inflater.inflate(R.layout.dialog_marker, container, false)
    }

    override fun onResume() {
        super.onResume()
        // onResume runs after onViewCreated. This 0.9 dim therefore overrides the 0.7 written into
        // the window attributes there.
        dialog!!.window!!.setDimAmount(0.9f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // transparent background
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window!!.decorView.setBackgroundResource(android.R.color.transparent)

        dialog!!.window!!.attributes.dimAmount = 0.7f
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme)

        locationData?.let {

            val speedFormatter = SpeedFormatter()
            val altitudeFormatter = AltitudeFormatter()

            val name = it.name
            // An empty name removes its row instead of leaving a blank line at the top.
            if (name.length > 0) {
                getView()!!.findViewById<TextView>(R.id.dialogMarkerLocatioName).text = name
            } else {
                getView()!!.findViewById<TextView>(R.id.dialogMarkerLocatioName).visibility = View.GONE
            }

            // required - the date
            getView()!!.findViewById<TextView>(R.id.dialogMarkerLocatioDate).text = Utils.formatDate(it.timestamp)

            // the speed
            getView()!!.findViewById<TextView>(R.id.dialogMarkerLocatioSpeed).text = String.format("Speed: %s",speedFormatter.formatString(it.speed, metric))

            // Idle time
            val idleTime = (it.idleTime ?: 0L).toInt()
            // A null idleTime counts as zero. When the location was idle, the idle row replaces
            // the speed row, so only one of the two is ever shown. Example: 125000 ms is divided
            // by 1000 and passed on as 125 seconds.
            if (idleTime > 0) {
                getView()!!.findViewById<TextView>(R.id.dialogMarkerLocatioIdleTime).text = String.format("Idle time: %s",Utils.formatTimeSeconds(idleTime/1000)) // millis -> seconds
                getView()!!.findViewById<TextView>(R.id.dialogMarkerLocatioSpeed).visibility = View.GONE
            } else {
                getView()!!.findViewById<TextView>(R.id.dialogMarkerLocatioIdleTime).visibility = View.GONE
            }

            // Altitude
            getView()!!.findViewById<TextView>(R.id.dialogMarkerLocatioAltitude).text = String.format("Altitude: %s",altitudeFormatter.formatString(it.altitude, metric))

            // Show the emojis
            for (code in it.emojis) {
                var emoji = Emojis.getEmojiFromCode(code)
                if (emoji==null) continue
                // Only the emotion category has a branch. Other categories display nothing.
                // Because every emotion emoji writes to the same ImageButton, the last one in the
                // list is the one shown.
                when (emoji.category ?: continue) {
                    EmojiCategory.emotion -> {
                        getView()!!.findViewById<ImageButton>(R.id.dialogMarkerEmojiEmotions).setImageResource(emoji.res)
                        getView()!!.findViewById<ImageButton>(R.id.dialogMarkerEmojiEmotions).visibility = View.VISIBLE
                    }
                }

            }
        }
    }
}
