/*
 * Places a bitmap by its center and derives its top-left corner and bounds, which drawing and
 * touch hit-testing use.
 */
package obdato.co.spreadview

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect

data class Container(val bitmap: Bitmap, val path: String, val center: Point, val payload: Any?) {
    /**
     * Integer halves, e.g. center (100,100) with a 40x20 bitmap gives (80,90).
     */
    fun getTopLeft(): Point = Point(center.x - (bitmap.width / 2), center.y - (bitmap.height / 2))
    fun getWidth() = bitmap.width
    fun getHeight() = bitmap.height
    fun getRect() = Rect(getTopLeft().x, getTopLeft().y, getTopLeft().x + getWidth(), getTopLeft().y + getHeight())
    fun isTouched(x: Int, y: Int): Boolean = getRect().contains(x, y)
}
