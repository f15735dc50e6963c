/*
 * Draws a full-height vertical line at a given x in pixels, setting its own paint style, colour
 * and alpha on the shared Paint.
 */
package obdato.co.supermapper.ui.mapscene.mapoverlay.widgets

import android.graphics.Canvas
import android.graphics.Paint

class VerticalLine(override var screenDensity: Float) : Shape() {

    var style = Paint.Style.STROKE

    /** Draws vertical line */
    override fun draw(color: Int, paint: Paint, canvas: Canvas?, screenDensity: Float, position: Int, angle: Float) {
        canvas?.run {

            paint.style = style
            paint.color = color
            paint.alpha = 120
            // One dp wide and translucent, in the given colour.
            paint.strokeWidth = screenDensity * 1
            // The line runs from y 0 to the canvas height, at x equal to position.
            drawLine(position.toFloat(), 0f, position.toFloat(), height.toFloat(), paint)
        }
    }
}
