package obdato.co.supermapper.ui.mapscene.mapoverlay.widgets

import android.graphics.Canvas
import android.graphics.Paint

class DistanceCircle(override var screenDensity: Float) : Shape() {

    var circleRadiusMeters: Float = 0f
    var scale: Float = 1f
    var metric: Boolean = true

    private val dcl = DistanceCircleLines(screenDensity)
    private val dcc = DistanceCircleCircle(screenDensity)
    private val dct = DistanceCircleText(screenDensity)

    override fun draw(
        color: Int,
        paint: Paint,
        canvas: Canvas?,
        screenDensity: Float,
        position: Int,
        angle: Float
    ) {

        // All three parts use this scaled value as their pixel length, e.g. 100 m at scale 2.5
        // gives 250 px.
        val distance = circleRadiusMeters * scale
        // The label formats the unscaled meters, so it shows the real radius whatever the scale.
        val f = distanceFormatter.format(circleRadiusMeters, metric)
        val text = "${f.formattedValue}${f.formattedUnit}"

        // draw the lines.
        dcl.distPixels = distance
        dcl.draw(color, paint, canvas, screenDensity, position, 0f)

        // draw the circle.
        dcc.radius = distance
        dcc.draw(color, paint, canvas, screenDensity, position, 0f)

        // draw the distance text.
        dct.distPixels = distance
        dct.text = text
        dct.draw(color, paint, canvas, screenDensity, position, 0f)

    }
}
