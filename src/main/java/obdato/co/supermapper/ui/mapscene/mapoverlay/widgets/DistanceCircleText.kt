/*
 * Draws the ring's distance label horizontally centred just above the top of the ring, using the
 * caller's shared Paint.
 */
package obdato.co.supermapper.ui.mapscene.mapoverlay.widgets

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

import obdato.co.supermapper.ui.mapscene.mapoverlay.MapOverlay

class DistanceCircleText(override var screenDensity: Float) : Shape() {

    var text: String = ""
    var style = Paint.Style.FILL
    var distPixels = 0f

    override fun draw(color: Int, paint: Paint, canvas: Canvas?, screenDensity: Float, position: Int, angle: Float) {

        if (canvas == null) {
            return
        }

        paint.color = color
        paint.style = Paint.Style.FILL
        // Scales with density, for example 16 × 2.625 = 42 px.
        paint.textSize = 16f * screenDensity

        val r = Rect()
        // Measures the text so it can be centred on the vertical axis.
        paint.getTextBounds(text, 0, text.length, r)

        val centerX = canvas.width / 2
        val centerY = canvas.height / 2
        // North leaves x unchanged, so this is centreX minus half the text width. With centre 540
        // and width 60, textX is 510.
        val textX = DistanceCircleModel.endX(centerX.toFloat(), distPixels, MapOverlay.Directions.North) - r.width() / 2f
        // Baseline sits 10 px above the ring top: 960 − 100 − 10 = 850.
        val textY = DistanceCircleModel.endY(centerY.toFloat(), distPixels, MapOverlay.Directions.North) - 10

        canvas.drawText(text, textX, textY, paint)
    }
}
