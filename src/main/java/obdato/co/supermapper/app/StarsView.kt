/*
 * Shows a row of maxStars heart images as a rating, with the first stars of them filled. Each
 * assignment to stars rebuilds every child through setStarsHelper. When isEditable is set, tapping
 * a heart reports its 1-based rating to listener and then reassigns stars, which redraws the row.
 */
package obdato.co.supermapper.app

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import obdato.co.supermapper.R

class StarsView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    /**
     * the rating
     */
    var stars: Int = 0
        set (value) {
            field = value
            setStarsHelper(value)
        }

    /**
     * Read only while the row is built, so changes to isEditable or maxStars show after the next
     * assignment of stars.
     */
    var isEditable = true

    var attrs: AttributeSet

    var maxStars = 5

    var listener: StarsViewListener? = null


    interface StarsViewListener {
        fun onChange(rating: Int): Unit
    }

    init {
        this.attrs = attrs

        val inflater = LayoutInflater.from(context)
        // These inflated children stay only until stars is first assigned, because setStarsHelper
        // removes all views.
        inflater.inflate(R.layout.view_stars, this, true)

        orientation = HORIZONTAL
    }

    private fun setStarsHelper(stars: Int) {
        removeAllViews()

        for (i in 0..(maxStars - 1)) {
            val starView = ImageView(context)
            val layoutParams = LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT)
            // Weight 1 on each heart splits the row width evenly among them.
            layoutParams.weight = 1.0f
            layoutParams.width = LayoutParams.MATCH_PARENT
            layoutParams.height = LayoutParams.MATCH_PARENT

            starView.setImageDrawable(context.getDrawable(R.drawable.ic_heart_outline))
            starView.scaleType = ImageView.ScaleType.FIT_XY
            starView.layoutParams = layoutParams

            // The first stars positions get ic_heart and the rest keep the outline, e.g. stars 2
            // of 5 fills indices 0 and 1.
            if (i < stars) {
                starView.setImageDrawable(context.getDrawable(R.drawable.ic_heart))
            }

            if (isEditable) {
                starView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The listener runs before stars changes, so it gets the new rating while
                        // stars still holds the old one.
                        listener?.onChange(i + 1)
                        this@StarsView.stars = i + 1
                        setStarsHelper(i + 1)
                    }
                })
            }

            // Every heart, filled or outlined, gets the same gray SRC_ATOP tint.
            starView.setColorFilter(context
                    .resources.getColor(R.color.colorGray), PorterDuff.Mode.SRC_ATOP)

            addView(starView)
        }
    }

}
