/*
 * Draws satellites as their PRN numbers around the view's centre. Assigning satellites triggers a
 * redraw, and onDraw hands the list to drawSatellites, which finds the elevation range before
 * placing each satellite by azimuth.
 */
package obdato.co.gpslibrary

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.location.GpsSatellite
import android.util.AttributeSet
import android.view.View

class GPSView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    var satellites: Iterable<GpsSatellite>? = null
        set(value) {
            field = value
            invalidate()
        }

    val satColor = Color.BLUE
    val paint = Paint()

    fun drawSatellites(canvas: Canvas, satellites: Iterable<GpsSatellite>?) {

        // The list is iterated twice, so it must allow repeated iteration. An empty list gives
        // deltaElevation 0 - 100 = -100, which adds no lift.
        satellites?.also { satellites ->
            var minElevation = 100f
            var maxElevation = 0f
            for (sat in satellites) {
                if (sat.elevation < minElevation) minElevation = sat.elevation
                if (sat.elevation > maxElevation) maxElevation = sat.elevation
            }
            val deltaElevation = maxElevation - minElevation
            for (sat in satellites) drawSatellite(canvas, sat, deltaElevation, satColor)
        }

    }

    fun drawSatellite(canvas: Canvas, satellite: GpsSatellite, deltaElevation: Float, color: Int) {
        if (width == 0) return
        val azimuth = satellite.azimuth

        val elevation = satellite.elevation
        val prn = satellite.prn
        val cx = width / 2
        val cy = height / 2
        // For a 720 x 1280 view, r1 = 720 / 3.6 = 200.0 and r2 = 720 / 2.1 ≈ 342.9. With
        // deltaElevation 60 and elevation 30, lift is 142.9 / 60 * 30 ≈ 71.4, added to both x and
        // y.
        val r1 = (if (width < height) width else height) / 3.6
        val r2 = (if (width < height) width else height) / 2.1

        // With no spread of elevations (one satellite, or all at one elevation) nothing is added.
        val lift = if (deltaElevation > 0) (r2 - r1) / deltaElevation * elevation else 0.0
        val x = Math.cos(Math.toRadians(azimuth.toDouble())) * r1 + lift
        val y = Math.sin(Math.toRadians(azimuth.toDouble())) * r1 + lift

        paint.color = color
        paint.textSize = 60f
        paint.style = Paint.Style.STROKE
        // y is subtracted because canvas y grows downward, so azimuth 0 lands r1 right of centre
        // and azimuth 90 lands r1 above it.
        canvas.drawText(prn.toString() + "", (cx + x).toFloat(), (cy - y).toFloat(), paint)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.also { canvas -> drawSatellites(canvas, satellites) }
    }
}

/**
 * GPSLib sends this request code with its permission request and uses it in
 * onRequestPermissionsResult to recognise its own answer.
 */
const val REQUEST_ACCES_FINE_LOCATION = 101
