/*
 * Strokes a full 360° arc of the given radius around the canvas centre, drawing on the caller's
 * shared Paint.
 */
package obdato.co.supermapper.ui.mapscene.mapoverlay.widgets

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point

class DistanceCircleCircle(override var screenDensity: Float) : Shape() {

    var radius: Float = 0f

    override fun draw(
        color: Int,
        paint: Paint,
        canvas: Canvas?,
        screenDensity: Float,
        position: Int,
        angle: Float
    ) {

        if (canvas == null) {
            return
        }

        paint.color = color
        // Fixed 4 px width, not multiplied by screen density.
        paint.strokeWidth = 4f
        paint.style = Paint.Style.STROKE

        // With a 1080×1920 canvas and radius 100, the centre is (540, 960) and the bounds are
        // 440..640 by 860..1060.
        val centerPosition = Point(canvas.width / 2, canvas.height / 2)
        canvas.drawArc(
            centerPosition.x - radius,
            centerPosition.y - radius,
            centerPosition.x + radius,
            centerPosition.y + radius,
            0f,
            360f,
            true,
            paint
        )

    }
}
