package obdato.co.subtitledbtn

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

/**
 * Draws a tinted bitmap centered at the top with a text line near the bottom.
 */
class SubtitledButton(context: Context, attrs: AttributeSet) : View(context, attrs) {
    val TAG = "TextedButon"

    /**
     * show text
     */
    var showText: Boolean = true

    /**
     * Bitmap to show
     */
    var bitmap: Bitmap? = null

    /**
     * text to show under image
     */
    var text: String = ""
        set(value) {
            field = value
            invalidate()
        }

    /**
     * text color
     */
    var textColor: Int = 0xFF000000.toInt()

    /**
     * the color of the image
     */
    var imageColor: Int = 0xFF000000.toInt()

    /**
     * padding of the button on the bottom
     */
    var paddingBottom: Float = 2f

    val paint = Paint()

    /**
     * padding of the button on the top
     */
    var paddingTop: Float = 2f

    /**
     * size of the text in pixels
     */
    var textSize: Int = 0

    /**
     * Width of the image
     */
    var imageWidth: Int = 0

    /**
     * Hiegth of the image
     */
    var imageHeight: Int = 0

    /**
     * A color object
     */
    lateinit var color: Color

    init {

        text = ""

        /**
         * load the attributes
         */
        val attributes = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.SubtitledButton,
                0, 0)

        try {
            text = attributes.getText(R.styleable.SubtitledButton_text)?.toString() ?: ""

            showText = attributes.getBoolean(R.styleable.SubtitledButton_showText, true)

            val drawable = attributes.getDrawable(R.styleable.SubtitledButton_imageSrc)

            if (drawable != null) {
                // imageSrc must be a BitmapDrawable. Any other drawable type fails this cast.
                bitmap = (drawable as BitmapDrawable).bitmap
            }

            /**
             * Get the size of the text
             */
            textSize = attributes.getDimensionPixelSize(R.styleable.SubtitledButton_textSize, 0)

            // With no imageColor attribute this is 0, and the SRC_IN tint then draws the image
            // fully transparent.
            imageColor = attributes.getColor(R.styleable.SubtitledButton_imageColor, 0)

            paint.color = imageColor

            /**
             * Get the size of the image
             */
            imageWidth = attributes.getDimensionPixelSize(R.styleable.SubtitledButton_imageWidth, 0)
            // Truncated to whole pixels, unlike imageWidth, which is rounded.
            imageHeight = attributes.getDimension(R.styleable.SubtitledButton_imageHeight, 0f).toInt()

            /**
             * Color of the text
             */
            textColor = attributes.getColor(R.styleable.SubtitledButton_textColor, 0xFF000000.toInt())

            val bgColor = attributes.getColor(R.styleable.SubtitledButton_backgroundColor, 0)
            setBackgroundColor(bgColor)
        } finally {
            // Runs in finally so the TypedArray is recycled even when a cast or lookup above
            // throws.
            attributes.recycle()
        }
    }

    fun setImageDrawable(drawable: Drawable) {
        // Same BitmapDrawable rule as imageSrc.
        bitmap = (drawable as BitmapDrawable).bitmap
        invalidate()
    }

    /**
     * alias for [setText]
     *
     * @param title the tet to show
     */
    fun setTitle(title: String) {
        this.text = title
        invalidate()
    }

    /**
     * The background is drawn first, then the image, then the text on top of both.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        drawImage(canvas)
        drawText(canvas)
    }

    /**
     * draw tge image on the cancas
     */
    private fun drawImage(canvas: Canvas) {
        val currentBitmap = bitmap

        if (currentBitmap != null) {

            val bwidth = currentBitmap.width
            val bheight = currentBitmap.height

            // Scale comes from imageWidth alone, so the aspect ratio is kept. E.g. a 96px bitmap
            // with imageWidth 48 gives 0.5. An unset imageWidth gives 0, so nothing shows.
            val ratio = imageWidth / bwidth.toFloat()

            // Centers the image horizontally, e.g. width 200 and imageWidth 48 give 76.
            val xTranslation = (width - imageWidth) / 2f

            val matrix = Matrix()

            matrix.reset()
            matrix.setScale(ratio, ratio)
            // The translation is applied after scaling, so paddingTop stays in view pixels.
            matrix.postTranslate(xTranslation, paddingTop)

            // SRC_IN keeps the bitmap's alpha and paints every visible pixel with imageColor.
            paint.colorFilter = PorterDuffColorFilter(imageColor, PorterDuff.Mode.SRC_IN)

            canvas.drawBitmap(currentBitmap, matrix, paint)
        }
    }

    private fun drawText(canvas: Canvas) {
        if (!showText) return

        // The image's SRC_IN tint must not recolour the text.
        paint.colorFilter = null
        paint.style = Paint.Style.FILL
        paint.color = textColor
        paint.strokeWidth = 3f
        paint.textSize = textSize.toFloat()

        val rect = Rect()

        paint.getTextBounds(text, 0, text.length, rect)

        val x = (width - rect.width()) / 2f
        // y is the text baseline, e.g. height 100, text height 20 and paddingBottom 2 give 78.
        val y = height - rect.height() - paddingBottom

        canvas.drawText(text, x, y, paint)
    }
}
