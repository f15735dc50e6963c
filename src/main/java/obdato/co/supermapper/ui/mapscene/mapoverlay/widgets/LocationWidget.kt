package obdato.co.supermapper.ui.mapscene.mapoverlay.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.support.v4.content.ContextCompat

import obdato.co.supermapper.R

class LocationWidget(override var screenDensity: Float, context: Context) : Shape() {

    var center: Point = Point(0, 0)

    var good: Boolean = false

    val icon: Bitmap = BitmapFactory.decodeResource(context.resources,
            R.drawable.ic_gps_96)

    val badIcon: Bitmap = BitmapFactory.decodeResource(context.resources,
            R.drawable.ic_warning_96)

    var size : Float = 0f

    var scale: Float = 1f

    var goodColorFilter: ColorFilter =
            PorterDuffColorFilter(ContextCompat.getColor(context, R.color.appBlue),
                    PorterDuff.Mode.SRC_IN)

    var badColorFilter: ColorFilter =
            PorterDuffColorFilter(ContextCompat.getColor(context, R.color.colorRed),
                    PorterDuff.Mode.SRC_IN)


    /** Draws the accuracy arc and the location icon */
    override fun draw(color: Int, paint: Paint, canvas: Canvas?, screenDensity: Float, position: Int, angle: Float) {

        canvas?.run {


            /** calculate center of the icon */
            val _xDelta = icon.width / 2f
            val _yDelta = icon.height / 2f

            /** calculate a scale to resize the bitmap icon */
            scale = screenDensity * 16f / _xDelta

            /** Make sure we have a valid location */
            if(center.x == 0 && center.y == 0) {
                return
            }

            paint.style = Paint.Style.FILL_AND_STROKE
            paint.color = color
            paint.alpha = 120

            // The accuracy radius is size in px, already converted from metres by MapOverlay, so
            // it takes no density factor.
            val _left = center.x - size
            val _top = center.y - size
            val _right = center.x + size
            val _bottom = center.y + size

            // A 360° sweep with useCenter fills a circle. It is drawn only for a good fix.
            if(good) drawArc(_left, _top, _right, _bottom, 0f, 360f, true, paint)

            /** Move and rotate the icon */
            rotationMatrix.setScale(scale, scale)
            // Pre-rotation acts before scaling, so the pivot is the unscaled icon centre. The
            // translate then puts the scaled centre on the location.
            rotationMatrix.preRotate(angle, _xDelta, _yDelta)
            rotationMatrix.postTranslate(center.x -  _xDelta * scale ,
                    center.y - _yDelta * scale )

            // Alpha returns to opaque after the translucent circle. The colour filter stays set on
            // the paint after this call.
            paint.alpha = 255
            paint.colorFilter = if(good) goodColorFilter else badColorFilter

            /** Finally draw the icon */
            drawBitmap(if(good) icon else badIcon, rotationMatrix, paint)
        }
    }

    /**
     * Reused for every draw. setScale overwrites it each time, so no earlier transform carries
     * over.
     */
    val rotationMatrix = Matrix()
}
