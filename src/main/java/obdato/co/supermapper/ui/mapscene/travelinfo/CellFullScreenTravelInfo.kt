/*
 * Renders one labelled reading as a title, a value and an optional unit. The three strings live in
 * private fields, and refreshViews copies them into the inflated TextViews. Callers change them
 * only through update, which replaces all three and then redraws.
 */
package obdato.co.supermapper.ui.mapscene.travelinfo

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import obdato.co.supermapper.R

class CellFullScreenTravelInfo constructor(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {

    init {
        Log.e("CellFullScreenTI", "init")
        LayoutInflater.from(context)
                .inflate(R.layout.cell_full_screen_info, this, true)
    }

    /**
     * These defaults are what a cell inflated from XML shows until update is called.
     */
    private var title: String = "title"
    private var unit: String? = null
    private var value: String = ""

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs when this cell is inflated from an XML layout, so the default strings are shown
        // from the start.
        refreshViews()
    }

    private fun refreshViews() {
        val cellFullScreenTitle = findViewById<TextView>(R.id.cellFullScreenTitle)
        cellFullScreenTitle.text = title

        val cellFullScreenValue = findViewById<TextView>(R.id.cellFullScreenValue)
        cellFullScreenValue.text = value

        // If unit is null, the unit view is set to GONE so it takes no space. For example,
        // update("Speed", null, "42") shows Speed and 42 with no unit, while a non-null unit is
        // written into the view and made visible.
        unit?.let {
            val cellFullScreenUnit = findViewById<TextView>(R.id.cellFullScreenUnit)
            cellFullScreenUnit.text = it
            findViewById<TextView>(R.id.cellFullScreenUnit).visibility = View.VISIBLE
        } ?: run {
            findViewById<TextView>(R.id.cellFullScreenUnit).visibility = View.GONE
        }
    }

    fun update(title: String, unit: String?, value: String) {
        this.title = title
        this.unit = unit
        this.value = value
        refreshViews()
    }
}
