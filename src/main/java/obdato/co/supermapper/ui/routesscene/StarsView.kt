/*
 * Shows a row of maxStars heart images, with the first stars of them filled, and reports taps
 * through the listener. Each time stars is assigned, the row is rebuilt from scratch.
 */
package obdato.co.supermapper.ui.routesscene

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout

import obdato.co.supermapper.R

class StarsView @JvmOverloads constructor(context: Context, var attrs: AttributeSet) : LinearLayout(context, attrs) {
    var stars = 0
        set(value) {
            field = value
            setStarsHelper(value)
        }
    var maxStars = 5
    var listener: StarsViewListener? = null
    var isEditable = true

    interface StarsViewListener{
        fun onChange(rating: Int)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_stars, this, true)
        orientation = HORIZONTAL
    }

    private fun setStarsHelper(starsValue: Int) {
        // Clearing also removes the views inflated from view_stars.
        removeAllViews()
        for (i: Int in 0 until maxStars) {
            val image = ImageView(context)
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

            params.weight = 1.0f
            params.width = LayoutParams.MATCH_PARENT
            params.height = LayoutParams.MATCH_PARENT

            image.setImageDrawable(context.getDrawable(R.drawable.ic_heart_outline))
            image.scaleType = ImageView.ScaleType.FIT_XY
            image.layoutParams = params
            // The first starsValue images get the filled drawable and the rest keep the outline;
            // with 2 of 5, indexes 0 and 1 are filled.
            if (i < starsValue) {
                image.setImageDrawable(context.getDrawable(R.drawable.ic_heart))
            }
            // Click handlers are attached only if the view is editable when the row is built.
            if (isEditable) {
                image.setOnClickListener {
                    // Ratings are 1-based: tapping index 2 reports 3.
                    listener?.onChange(i+1)
                    stars = i+1
                    setStarsHelper(i+1)
                }
            }
            // The gray tint goes over both drawables, so filled and outline hearts share one
            // color.
            image.setColorFilter(context.resources.getColor(R.color.colorGray), PorterDuff.Mode.SRC_ATOP)
            this.addView(image)
        }
    }
}
