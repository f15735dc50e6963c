/*
 * Holds one emoji's name, code, utf text and drawable resource id, with an optional category and
 * emotion. getBitmap draws that resource into a new square bitmap whose side is size times
 * density, stretching the drawable to fill it whatever its intrinsic size.
 */
package obdato.co.emojischooser

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat

data class Emoji(val name:String, val code:String,val utf:String, val  res:Int,
                 val category : EmojiCategory? = null,  val  emotion: Emotion? = null) {
    fun getBitmap(size:Int, context: Context, density:Float = 1f):Bitmap {
        // The !! turns a null drawable into a NullPointerException instead of returning an empty
        // bitmap.
        val drawable = ContextCompat.getDrawable(context, res)!!
        val w = drawable.intrinsicWidth
        val h = drawable.intrinsicHeight
        // The side is truncated to an int. For example, size 40 at density 2.5 gives a 100 by 100
        // bitmap.
        val bitmap = Bitmap.createBitmap((size*density).toInt(), (size*density).toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width ,canvas.height)
        drawable.draw(canvas)
        return bitmap

    }

}
