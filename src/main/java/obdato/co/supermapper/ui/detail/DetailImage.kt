/*
 * Shows one image loaded by URL and lets the user pinch-zoom and drag it within this frame. On
 * attach, a touch listener on the root container passes every event to a ScaleGestureDetector,
 * which scales the image, and then tracks drags to move it. The shared state is scaleFactor plus
 * posX and posY, and the drag limits grow with scaleFactor.
 */
package obdato.co.supermapper.ui.detail

import android.content.Context
import android.support.v4.view.MotionEventCompat
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.FrameLayout
import android.widget.ImageView

import obdato.co.supermapper.R

import com.bumptech.glide.Glide

class DetailImage(context: Context, attrs: AttributeSet?): FrameLayout(context, attrs)
{
    val TAG = "DetailImage"
    /**
     * The current zoom, kept between 1 and 10 by onScale and read by the drag limits.
     */
    private var scaleFactor = 1f
    private var scaleDetector: ScaleGestureDetector? = null

    private var lastTouchX: Float = 0f
    private var lastTouchY: Float = 0f
    /**
     * The accumulated offset that is written to the image's x and y. It starts at 0 and is clamped
     * on each move.
     */
    private var posX: Float = 0f
    private var posY: Float = 0f

    init {
        LayoutInflater.from(context).inflate(R.layout.detail_image,this,true)

        Log.d(TAG, "init" )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        Log.d(TAG, "onMeasure ${widthMeasureSpec} ${heightMeasureSpec}" )
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    override fun onAttachedToWindow()
    {

        super.onAttachedToWindow()
        Log.d(TAG, "onAttachedToWindow")
        val iv = findViewById<ImageView>(R.id.detailImageView)
        setupScaleDetector(iv)
        // Returning true keeps this listener receiving the whole gesture.
        findViewById<FrameLayout>(R.id.dialogImageRoot).setOnTouchListener { v, event ->
            scaleDetector?.onTouchEvent(event)
            val action = MotionEventCompat.getActionMasked(event)
            Log.d(TAG, "onTouchEvent width: ${width} x ${height}")
            when(action)
            {
                MotionEvent.ACTION_DOWN ->
                {
                    // Recording the start point stops the first move from counting distance left
                    // over from an earlier gesture.
                    val x = event.x
                    val y = event.y
                    lastTouchX = x
                    lastTouchY = y
                }
                MotionEvent.ACTION_MOVE ->
                {
                    val x = event.x
                    val y = event.y
                    // Calculate the distance moved
                    val dx = x - lastTouchX
                    val dy = y - lastTouchY
                    posX += dx
                    posY += dy;
                    val imgViewWidth = findViewById<ImageView>(R.id.detailImageView).width
                    val imgViewHeight = findViewById<ImageView>(R.id.detailImageView).height
                    // If the frame and image are both 1000 wide and scaleFactor is 2, imgLeft is
                    // 500 and imgRight is -500, so posX stays within -500 to 500. At scaleFactor 1
                    // both limits are 0, so no horizontal drag is possible.
                    var imgLeft = (width - imgViewWidth)/2 + imgViewWidth*(scaleFactor - 1)/2
                    var imgTop = (height - imgViewHeight)/2 + imgViewHeight*(scaleFactor - 1)/2
                    var imgRight = -1f*imgLeft + (width - imgViewWidth)
                    var imgBottom = -1f*imgTop + (height - imgViewHeight)
                    // imgLeft is the upper bound and imgRight the lower, and the same holds for
                    // imgTop and imgBottom on posY.
                    posX = if(posX > imgLeft) imgLeft else posX
                    posX = if(posX < imgRight) imgRight else posX
                    posY = if(posY > imgTop) imgTop else posY
                    posY = if(posY < imgBottom) imgBottom else posY
                    iv.x = posX
                    iv.y = posY
                    findViewById<ImageView>(R.id.detailImageView).invalidate()
                    // Updating the last point makes the next move add only its own step.
                    lastTouchX = x
                    lastTouchY = y

                }
            }


            true
        }
    }

    fun loadImage(url: String)
    {
        Glide.with(context).load(url).into(findViewById<ImageView>(R.id.detailImageView))
    }

    private fun setupScaleDetector(imageView: ImageView)
    {
        scaleDetector= ScaleGestureDetector(context, object: ScaleGestureDetector.SimpleOnScaleGestureListener()
        {
            override fun onScale(detector: ScaleGestureDetector): Boolean
            {
                // Multiplies by each step's ratio and then clamps, so 8 times 1.5 gives 12, stored
                // as 10.
                scaleFactor *= detector.scaleFactor
                scaleFactor = Math.max(1f, Math.min(scaleFactor, 10.0f))
                imageView.scaleX = scaleFactor
                imageView.scaleY = scaleFactor
                return true
            }
        })

    }
}
