/*
 * Draws a distance ring centred on the canvas by driving three child shapes in order: spokes,
 * circle outline, then a label above the ring. Before each child draws, this code writes the
 * scaled pixel radius into that child's field, so each field must be set before its draw call. All
 * three children share the caller's Paint.
 */
package obdato.co.supermapper.ui.mapscene.mapoverlay.widgets

import android.graphics.Canvas
import android.graphics.Paint

class DistanceCircle(override var screenDensity: Float) : Shape() {

    var circleRadiusMeters: Float = 0f
    var scale: Float = 1f
    var metric: Boolean = true

    private val distanceCircleLines = DistanceCircleLines(screenDensity)
    private val distanceCircleCircle = DistanceCircleCircle(screenDensity)
    private val distanceCircleText = DistanceCircleText(screenDensity)

    override fun draw(
        color: Int,
        paint: Paint,
        canvas: Canvas?,
        screenDensity: Float,
        position: Int,
        angle: Float
    ) {

        // Pixel radius is metres times scale, for example 250 × 0.4 = 100 px. Only this scaled
        // value drives the geometry.
        val distance = circleRadiusMeters * scale
        // The label formats the unscaled circleRadiusMeters, so its text does not change with
        // scale.
        val formatted = distanceFormatter.format(circleRadiusMeters, metric)
        val text = "${formatted.formattedValue}${formatted.formattedUnit}"

        // draw the lines.
        distanceCircleLines.distPixels = distance
        // Angle is passed as 0f. Position is forwarded, but the children centre themselves on the
        // canvas.
        distanceCircleLines.draw(color, paint, canvas, screenDensity, position, 0f)

        // draw the circle.
        distanceCircleCircle.radius = distance
        distanceCircleCircle.draw(color, paint, canvas, screenDensity, position, 0f)

        // draw the distance text.
        distanceCircleText.distPixels = distance
        distanceCircleText.text = text
        distanceCircleText.draw(color, paint, canvas, screenDensity, position, 0f)

    }
}
