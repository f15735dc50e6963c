/*
 * Masks a bitmap to a circle: an opaque circle is drawn on a transparent ARGB_8888 canvas, then
 * the source is drawn over it so only the pixels inside it remain.
 */
package obdato.co.supermapper.extensions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect

fun Bitmap.croppedBitmap(): Bitmap {
    val output = Bitmap.createBitmap(this.width,
            this.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)

    val paint = Paint()
    val rect = Rect(0, 0, this.width, this.height)

    paint.isAntiAlias = true
    canvas.drawARGB(0, 0, 0, 0)
    paint.color = -0xbdbdbe
    // The radius is half the width and the circle is centred in the bitmap.
    canvas.drawCircle((this.width/2).toFloat(), (this.height/2).toFloat(),
            (this.width/2).toFloat(), paint)
    // SRC_IN keeps source pixels only where the circle was drawn, so the circle must be drawn
    // first.
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    canvas.drawBitmap(this, rect, rect, paint)
    return output
}
