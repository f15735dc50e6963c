package obdato.co.supermapper.ui.statsscene

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import obdato.co.supermapper.R

/**
 * One of the stats cells in the stats view.
 */
class StatsCell (context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs)
{
    /** Inflates the layout */
    init
    {
        // Inflated with attachToRoot set, so the layout's views become children here and
        // findViewById in update can reach them.
        LayoutInflater.from(context).inflate(R.layout.cell_stats,this,true)
        orientation = HORIZONTAL
    }

    /**
     * Updates the values of the title, route date and the main value of the
     * cell.
     * @param title The title of the cell
     * @param value the main value of the stat
     * @param routeDate the creation date of the route linked to this stat
     */
    fun update(title: String, value: String, routeDate: String)
    {
        // Posting defers the text changes to the UI thread queue, so update may be called from any
        // thread. Calls apply in order.
        post {
            findViewById<TextView>(R.id.cellStatsTitle).text = title
            findViewById<TextView>(R.id.cellStatsRoute).text = routeDate
            findViewById<TextView>(R.id.cellStatsValue).text = value
        }
    }

}
