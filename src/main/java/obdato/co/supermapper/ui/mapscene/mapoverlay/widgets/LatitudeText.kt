/*
 * Draws a label at the left edge, using paint that the base class has styled first.
 */
package obdato.co.supermapper.ui.mapscene.mapoverlay.widgets

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point

class LatitudeText(override var screenDensity : Float) : TextWidget() {


    /** Draws the latitude text */
    override fun draw(canvas: Canvas?, paint : Paint, text : String, position: Point) {
        super.draw(canvas, paint, text, position)

        // Only y follows the position; x stays at 10 px.
        canvas?.drawText(text, 10f, position.y - 10f,paint)
    }
}
