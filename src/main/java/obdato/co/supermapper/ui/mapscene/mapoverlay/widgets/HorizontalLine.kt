/*
 * Strokes one full-width horizontal line at the y given by position, using the shared Paint with
 * reduced opacity.
 */
package obdato.co.supermapper.ui.mapscene.mapoverlay.widgets

import android.graphics.Canvas
import android.graphics.Paint

class HorizontalLine(override var screenDensity: Float) : Shape() {

    var style: Paint.Style = Paint.Style.STROKE

    override fun draw(color: Int, paint: Paint, canvas: Canvas?, screenDensity: Float, position: Int, angle: Float) {

        if (canvas == null) {
            return
        }

        paint.style = style
        paint.color = color
        // Alpha must be set after colour, because setting the colour also sets the alpha. 120 of
        // 255 gives roughly 47% opacity.
        paint.alpha = 120
        // Width is one density-independent pixel, for example 2.625 px at density 2.625.
        paint.strokeWidth = 1f * screenDensity

        val y = position.toFloat()
        canvas.drawLine(
            0f,
            y,
            canvas.width.toFloat(),
            y,
            paint
        )
    }

}
