package obdato.co.supermapper.ui.mapscene.mapoverlay.widgets

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect

class VerticalDistanceText(override var screenDensity: Float) : TextWidget() {

    /** Draws the vertical distance text at the right edge */
    override fun draw(canvas: Canvas?, paint : Paint, text : String, position: Point) {

        super.draw(canvas, paint, text, position)

        canvas?.let {

            initPaint(paint)

            /** get width of text */
            val _r = Rect()
            paint.getTextBounds(text, 0, text.length, _r)
            val _textWidth = _r.width().toFloat()

            /** finally draw the text */
            canvas.drawText(text, canvas.width.toFloat() - _textWidth - 20f, position.y - 10f,paint)

        }
    }
}
