/*
 * Shows a location's photo in a full-screen, frameless, transparent dialog that supports
 * pinch-to-zoom and drag-to-pan. A ScaleGestureDetector keeps scaleFactor between 1 and 10 and
 * applies it to the image. The root's touch listener passes every event to that detector first,
 * then converts pointer movement into posX/posY. Both values are clamped using the current
 * scaleFactor, so the zoomed image cannot be dragged past the screen edges. The photo is loaded
 * with Glide from photoUrl when one is present.
 */
package obdato.co.supermapper.ui.dialogs

import android.app.DialogFragment
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.view.MotionEventCompat
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView

import obdato.co.supermapper.R
import obdato.co.supermapper.dataentities.LocationData

import com.bumptech.glide.Glide

class DialogMarkerLocation : DialogFragment() {

    interface DialogMarkerImageListener {}

    var listener: DialogMarkerImageListener? = null
    var locationData: LocationData? = null

    /**
     * The image's x/y position, accumulated from move deltas and clamped on every move. The
     * starting value is zero.
     */
    private var posX = 0f
    private var posY = 0f
    /**
     * The pointer position the next move is measured from. It is reset on down and when a pinch
     * finger lifts.
     */
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    /**
     * This value is shared between the scale detector, which changes it, and the pan clamp, which
     * widens the allowed travel as it grows.
     */
    private var scaleFactor = 1f
    private var scaleDetector: ScaleGestureDetector? = null

    companion object {
        val tag = "DialogMarkerLocation"
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.layout_marker_image, container, false)
    }

    override fun onResume() {
        super.onResume()
        dialog!!.window!!.attributes.dimAmount = 0.9f
        // Assigning attributes back to the window applies them, including the dim written just
        // above. MATCH_PARENT on both sides lets the dialog fill the screen.
        dialog!!.window!!.attributes = dialog!!.window!!.attributes.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // transparent background
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog!!.window!!.attributes.dimAmount = 0.9f
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme)

        val ivAttachment = view.findViewById<ImageView>(R.id.layout_marker_image_iv)
        setupScaleDetector(ivAttachment)

        // The listener always returns true, so the root keeps receiving the whole gesture stream,
        // including moves and pointer-up events.
        getView()!!.findViewById<FrameLayout>(R.id.layout_marker_image_root).setOnTouchListener { v, e ->
            scaleDetector?.onTouchEvent(e)
            when (MotionEventCompat.getActionMasked(e)) {
                MotionEvent.ACTION_DOWN -> {
                    lastTouchX = e.x
                    lastTouchY = e.y
                }
                // When a finger of a pinch lifts, the anchor moves to the finger that stays, which
                // the next move reads as e.x.
                MotionEvent.ACTION_POINTER_UP -> {
                    val stays = if (e.actionIndex == 0) 1 else 0
                    lastTouchX = e.getX(stays)
                    lastTouchY = e.getY(stays)
                }
                MotionEvent.ACTION_MOVE -> {
                    val x = e.x
                    val y = e.y

                    val dx = x - lastTouchX
                    val dy = y - lastTouchY

                    posX += dx
                    posY += dy

                    val deviceW = dialog!!.window!!.decorView.display.width
                    val deviceH = dialog!!.window!!.decorView.display.height
                    val vw = ivAttachment.width
                    val vh = ivAttachment.height

                    // Scaling about the view's centre makes the image stick out by
                    // vw*(scaleFactor-1)/2 on each side. Example: deviceW 1080, vw 1080, scale 2
                    // gives xMax 540 and xMin -540, so either edge of the 2160-wide image can
                    // reach the screen edge.
                    val xMax = ((vw * (scaleFactor - 1)) / 2) + ((deviceW - vw) / 2)
                    val yMax = ((vh * (scaleFactor - 1)) / 2) + ((deviceH - vh) / 2)

                    // The bounds mirror each other around the centred position (deviceW-vw)/2. At
                    // scale 1 with vw 540 on a 1080 screen, both bounds equal 270, which pins the
                    // image in the centre.
                    val xMin = ((deviceW - vw) + (xMax * -1))
                    val yMin = ((deviceH - vh) + (yMax * -1))

                    posX = if (posX > xMax) xMax else posX
                    posX = if (posX < xMin) xMin else posX

                    posY = if (posY > yMax) yMax else posY
                    posY = if (posY < yMin) yMin else posY

                    ivAttachment.setX(posX)
                    ivAttachment.setY(posY)

                    ivAttachment.invalidate()

                    // The anchor advances after every move, so each delta covers only the motion
                    // since the previous event.
                    lastTouchX = x
                    lastTouchY = y
                }
            }
            true

        }


        // With no photoUrl, nothing is loaded. The image view then keeps whatever its layout
        // provides.
        locationData?.apply {
            if (this.photoUrl != null)
                Glide.with(activity)
                        .load(this.photoUrl)
                        .into(ivAttachment)
        }

    }

    private fun setupScaleDetector(ivAttachment: ImageView) {
        scaleDetector = ScaleGestureDetector(activity, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {

            override fun onScale(detector: ScaleGestureDetector): Boolean {
                // The detector reports the ratio since its previous event, so the ratios are
                // multiplied together. For example, 1.5 followed by 1.2 gives a total of 1.8.
                scaleFactor *= detector.scaleFactor       // scale change since previous event

                // Don't let the object get too small or too large.
                scaleFactor = Math.max(1.0f, Math.min(scaleFactor, 10.0f))

                ivAttachment.scaleX = scaleFactor
                ivAttachment.scaleY = scaleFactor

                // Returning true marks the event as handled. The next ratio is then measured from
                // this event rather than accumulating movement.
                return true
            }
        })
    }

}
