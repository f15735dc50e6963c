/*
 * Shows altitude, speed and satellite strings in a small cell: the constructor inflates the cell's
 * layout into this FrameLayout, and each property setter writes its value straight into one
 * TextView of that layout.
 */
package obdato.co.supermapper.ui.mapscene.travelinfo

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import obdato.co.supermapper.R

class CellFullScreenMiniData constructor(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {

    init {
        // Attaching to this during init means the child TextViews already exist before any setter
        // can look them up.
        LayoutInflater.from(context)
                .inflate(R.layout.cell_full_screen_mini_data, this, true)
    }

    var altitude: String = ""
        set(value) {
            val cellFullScreenAltitude = findViewById<TextView>(R.id.travelingMiniViewAltitude)
            cellFullScreenAltitude.text = value
        }
    var speed: String = ""
        set(value) {
            val cellFullScreenSpeed = findViewById<TextView>(R.id.travelingMiniViewSpeed)
            cellFullScreenSpeed.text = value
        }
    var satellites: String = ""
        set(value) {
            val cellFullScreenSatellites = findViewById<TextView>(R.id.travelingMiniViewSatellites)
            cellFullScreenSatellites.text = value
        }
}
