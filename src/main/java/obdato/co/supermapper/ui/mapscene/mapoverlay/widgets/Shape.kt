/*
 * Base for overlay shapes drawn onto a nullable canvas from a colour, position and angle; each
 * subclass supplies its own screen density.
 */
package obdato.co.supermapper.ui.mapscene.mapoverlay.widgets

import android.graphics.Canvas
import android.graphics.Paint

import obdato.co.supermapper.supporting.formatters.DistanceFormatter
import obdato.co.supermapper.supporting.formatters.Formatter

abstract class Shape {

    abstract fun draw(color: Int, paint: Paint, canvas: Canvas?, screenDensity: Float, position: Int, angle: Float)

    abstract var screenDensity: Float

    val distanceFormatter: Formatter = DistanceFormatter()
}
