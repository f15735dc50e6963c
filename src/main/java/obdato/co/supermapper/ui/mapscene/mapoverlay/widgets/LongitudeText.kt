/*
 * Draws a label that ends 10 px left of a given x, near the canvas top, with paint styled by the
 * shared setup.
 */
package obdato.co.supermapper.ui.mapscene.mapoverlay.widgets

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect

class LongitudeText(override var screenDensity: Float) : TextWidget() {


    /** Draws the longitude text left of the given position */
    override fun draw(canvas: Canvas?, paint : Paint, text : String, position: Point) {

        super.draw(canvas, paint, text, position)

        canvas?.run {

            /** Bounds of the text */
            val _r = Rect()
            paint.getTextBounds(text, 0, text.length, _r)
            val _textY = _r.height().toFloat() + 10f
            // The text width plus a 10 px gap: a label 120 px wide at x 500 starts at 370.
            val _textX = _r.width().toFloat() + 10f

            drawText(text, position.x - _textX, _textY,paint)
        }
    }
}
