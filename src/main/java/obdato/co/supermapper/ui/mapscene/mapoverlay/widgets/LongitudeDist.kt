/*
 * Draws a label just right of a given x, near the canvas top, after the shared paint setup.
 */
package obdato.co.supermapper.ui.mapscene.mapoverlay.widgets

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect

class LongitudeDist(override var screenDensity: Float) : TextWidget() {


    /** Draws the longitude distance text */
    override fun draw(canvas: Canvas?, paint : Paint, text : String, position: Point) {

        super.draw(canvas, paint, text, position)

        canvas?.run {
            initPaint(paint)

            /** Bounds of the text */
            val _r = Rect()
            paint.getTextBounds(text, 0, text.length, _r)
            // The baseline is the text height plus 10 px, so the glyphs start about 10 px from the
            // top; text 30 px tall gives a baseline at 40.
            val _textY = _r.height().toFloat() + 10f

            drawText(text, position.x + 10f, _textY,paint)
        }
    }
}
