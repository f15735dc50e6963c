/*
 * Shows satellites, altitude and accuracy strings in a full-screen cell: the layout is inflated
 * into this FrameLayout at construction, and each property setter pushes the assigned string into
 * its matching TextView.
 */
package obdato.co.supermapper.ui.mapscene.travelinfo

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import obdato.co.supermapper.R

class CellFullScreenMisc constructor(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {

    init {
        // This init block comes before the property declarations, so the views are already in
        // place when a setter first runs.
        LayoutInflater.from(context)
                .inflate(R.layout.cell_full_screen_misc, this, true)
    }

    var satellites: String = ""
        set(value) {
            val cellFullScreenSatellites = findViewById<TextView>(R.id.travelingViewSatellites)
            cellFullScreenSatellites.text = value
        }
    var altitude: String = ""
        set(value) {
            val cellFullScreenAltitude = findViewById<TextView>(R.id.travelingViewAltitude)
            cellFullScreenAltitude.text = value
        }
    var accuracy: String = ""
        set(value) {
            val cellFullScreenAccuracy = findViewById<TextView>(R.id.travelingViewAccuracy)
            cellFullScreenAccuracy.text = value
        }
}
