/*
 * Base for text labels: subclasses call draw or initPaint to load this widget's colour, style,
 * full alpha and scaled size into the shared Paint.
 */
package obdato.co.supermapper.ui.mapscene.mapoverlay.widgets

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point

abstract class TextWidget {

    open var textSize: Float = 14f

    var style: Paint.Style = Paint.Style.FILL

    var color : Int = Color.BLUE

    abstract var screenDensity: Float

    open fun draw(canvas: Canvas?, paint : Paint, text : String, position: Point) {
        /** Do the things we need before drawing the 'real' text */
        initPaint(paint)
    }

    fun initPaint(paint : Paint) {
        paint.color = color
        paint.style = style
        paint.alpha = 255
        // The size is in dp, so 14 at density 2 gives 28 px.
        paint.textSize = textSize * screenDensity
    }
}
