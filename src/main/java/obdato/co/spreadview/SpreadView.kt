/*
 * Draws up to maxVisibleImages bitmaps around a center point, each optionally joined to it by a
 * line, with a filled dot at the center, and reports touches to a listener. Construction gets the
 * positions once from SpreadViewMath and wraps the leading images in Containers; draw and
 * onTouchEvent then read only that list. A touch outside every container reports onCancelled, and
 * one inside reports that container's path, bitmap and payload.
 */
package obdato.co.spreadview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.view.MotionEvent
import android.view.View

class SpreadView(context: Context,
                 val images: List<SpreadViewContainer>,
                 diameter: Int,
                 val viewCenter: Point,
                 var listener: SpreadViewListener?,
                 var maxVisibleImages: Int = 6,
                 val showLines: Boolean = true,
                 val linesColor: Int = 0xFF0000FF.toInt(),
                 val density: Float = 1f) : View(context) {
    /**
     * Shared by all draw steps; drawLine and drawCenter set its color and style each time before
     * drawing.
     */
    private val paint = Paint()
    private val centers: List<Pair<Float, Float>>
    private var containers: MutableList<Container> = mutableListOf()

    init {
        // Clamped so indexing images below never passes its end, e.g. 6 requested with 4 images
        // gives 4.
        maxVisibleImages = if (maxVisibleImages > images.size) images.size else maxVisibleImages
        centers = SpreadViewMath.centers(maxVisibleImages, viewCenter.x, viewCenter.y, diameter)
        var index = 0
        centers.forEach {
            // The i-th center gets the i-th image; the Float coordinates are truncated to Int
            // pixels.
            containers.add(Container(images[index].bitmap, images[index].path, Point(it.first.toInt(), it.second.toInt()), images[index].payload))
            index += 1
        }
        containers = containers.toMutableList()
    }

    /**
     * Lines go first so bitmaps cover their ends, and the center dot is drawn last, on top.
     */
    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        drawLines(canvas, containers, showLines, linesColor)
        drawContainers(canvas, containers)
        drawCenter(canvas, linesColor)
    }

    private fun drawContainers(canvas: Canvas?, containers: MutableList<Container>) {
        if (canvas != null) {
            containers.forEach { drawContainer(canvas, it) }
        }
    }

    private fun drawContainer(canvas: Canvas, container: Container) {
        val bitmap = container.bitmap
        canvas.drawBitmap(bitmap, container.getTopLeft().x.toFloat(), container.getTopLeft().y.toFloat(), paint)
    }

    private fun drawLines(canvas: Canvas?, containers: MutableList<Container>, showLines: Boolean, linesColor: Int) {
        if (canvas != null) {
            if (showLines) {
                containers.forEach { drawLine(canvas, it, linesColor) }
            }
        }
    }

    private fun drawCenter(canvas: Canvas?, linesColor: Int) {
        if (canvas != null) {
            paint.color = linesColor
            paint.style = Paint.Style.FILL_AND_STROKE
            // A filled 360-degree arc is a circle of radius 4 density-scaled pixels around
            // viewCenter.
            canvas.drawArc(viewCenter.x - (density * 4f), viewCenter.y - (density * 4f), viewCenter.x + (density * 4f), viewCenter.y + (density * 4f), 0f, 360f, true, paint)
        }
    }

    private fun drawLine(canvas: Canvas, container: Container, linesColor: Int) {
        paint.color = linesColor
        // Scales with density: 2 pixels at density 1, 6 at density 3.
        paint.strokeWidth = density * 2f
        paint.style = Paint.Style.STROKE
        canvas.drawLine(viewCenter.x.toFloat(), viewCenter.y.toFloat(), container.center.x.toFloat(), container.center.y.toFloat(), paint)
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    /**
     * Runs for every MotionEvent action, so one gesture can notify the listener several times; the
     * base View result is returned.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        performClick()
        event?.let {
            val x = it.x
            val y = it.y
            containers.filter {
                it.isTouched(x.toInt(), y.toInt())
            }.let { containers ->
                when (containers.isEmpty()) {
                    true -> {
                        listener?.onCancelled()
                    }
                    // When several containers hold the point, the earliest in list order is
                    // reported.
                    false -> {
                        listener?.onSelected(containers[0].path, containers[0].bitmap, containers[0].payload)
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    interface SpreadViewListener {
        fun onCancelled()
        fun onSelected(path: String, bitmap: Bitmap, payload: Any?)
    }
}
