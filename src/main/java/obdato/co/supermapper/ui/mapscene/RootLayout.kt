/*
 * A frame layout that tells an optional listener about every move event heading to its children.
 * It never consumes touches itself, because interception is still decided by the base class.
 */
package obdato.co.supermapper.ui.mapscene

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class RootLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var listener: RootLayoutListener? = null
    val TAG = "RootLayout"

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_MOVE) {
            listener?.onMove()
        }
        return super.onInterceptTouchEvent(ev)
    }

    interface RootLayoutListener {
        fun onMove()
    }
}
