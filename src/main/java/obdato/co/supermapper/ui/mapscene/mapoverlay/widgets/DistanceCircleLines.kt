/*
 * Draws spokes from the canvas centre outward by distPixels, one per MapOverlay.Directions value.
 * DistanceCircleModel computes each end point, so the set of directions and their offsets decide
 * how many lines appear and where. The position and angle arguments are not used.
 */
package obdato.co.supermapper.ui.mapscene.mapoverlay.widgets

import android.graphics.Canvas
import android.graphics.Paint

import obdato.co.supermapper.ui.mapscene.mapoverlay.MapOverlay

class DistanceCircleLines(override var screenDensity: Float) : Shape() {

    var distPixels = 0f

    /**
     * The centre comes from the canvas size rather than the position argument, so the lines stay
     * centred whatever the caller passes.
     */
    override fun draw(color: Int, paint: Paint, canvas: Canvas?, screenDensity: Float, position: Int, angle: Float) {

        if (canvas == null) {
            return
        }

        drawLines(canvas, distPixels, canvas.width / 2, canvas.height / 2, color, paint)
    }

    /**
     * Iterates every enum value in declaration order. A value that DistanceCircleModel does not
     * map for either axis yields a zero-length line at the centre.
     */
    private fun drawLines(canvas: Canvas, distPixels: Float, centerX: Int, centerY: Int, color: Int, paint: Paint) {
        MapOverlay.Directions.values().forEach { d ->
            drawLine(
                canvas,
                distPixels,
                centerX,
                centerY,
                d,
                color,
                paint
            )
        }
    }

    private fun drawLine(
        canvas: Canvas?,
        distPixels: Float,
        centerX: Int,
        centerY: Int,
        direction: MapOverlay.Directions,
        color: Int,
        paint: Paint
    ) {

        if (canvas == null) {
            return
        }

        // Paint is shared with sibling shapes, so colour, width and style are reset before every
        // line.
        paint.color = color
        paint.strokeWidth = 3f
        paint.style = Paint.Style.STROKE

        // With centre (540, 960) and distPixels 100, East ends at (640, 960) and North ends at
        // (540, 860).
        val startX = centerX.toFloat()
        val endX = DistanceCircleModel.endX(startX, distPixels, direction)
        val startY = centerY.toFloat()
        val endY = DistanceCircleModel.endY(startY, distPixels, direction)

        canvas.drawLine(
            startX,
            startY,
            endX,
            endY,
            paint
        )

    }

}
