/*
 * A compound view that inflates the emojis_selected layout into itself and shows one chosen emoji
 * each for emotion, activity and place. Assigning emojis splits the list by category and passes
 * the first entry of each category to the matching property. That property's setter renders the
 * entry at size 120 with the current density. Set density before these properties, because a
 * bitmap is drawn only when its property is assigned and is not redrawn when density changes.
 */
package obdato.co.emojischooser

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout

class EmojisLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Assigning null clears the stored value but leaves the previous image on screen. The activity
     * and place properties behave the same way.
     */
    var emotion: Emoji? = null
        set(emotion) {
            field = emotion
            if (null != emotion) {
                val sourceBitmap = emotion.getBitmap(120, context, density)
                emojiSelectedEmotion.setImageBitmap(sourceBitmap)
            }
        }

    var activity: Emoji? = null
        set(activity) {
            field = activity
            if (null != activity) {
                val sourceBitmap = activity.getBitmap(120, context, density)
                emojiSelectedAction.setImageBitmap(sourceBitmap)
            }
        }

    var place: Emoji? = null
        set(place) {
            field = place
            if (null != place) {
                val sourceBitmap = place.getBitmap(120, context, density)
                emojiSelectedPlace.setImageBitmap(sourceBitmap)
            }
        }

    var emojis: List<Emoji> = listOf()
        set(emojis) {
            field = emojis
            // The first entry of each category wins, so list order decides the initial selection.
            val emotions = field.filter { it.category==EmojiCategory.emotion}
            val actions = field.filter{ it.category==EmojiCategory.activity}
            val places = field.filter{it.category==EmojiCategory.places}
            // A category with no entries in the new list keeps its earlier selection and image.
            if (!emotions.isEmpty()) {
                emotion = emotions.first()
            }
            if (!places.isEmpty()) {
                place = places.first()
            }
            if (!actions.isEmpty()) {
                activity = actions.first()
            }



        }

    var density: Float = 1f
    private val  emojiSelectedEmotion: ImageView
    private val  emojiSelectedAction: ImageView
    private val  emojiSelectedPlace: ImageView

    /**
     * The three ImageViews are assigned only here. The setters above can use them safely because
     * property initializers never call custom setters.
     */
    init {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.emojis_selected, this, true)
        emojiSelectedEmotion = view.findViewById(R.id.emojiSelectedEmotion)
        emojiSelectedAction = view.findViewById(R.id.emojiSelectedAction)
        emojiSelectedPlace = view.findViewById(R.id.emojiSelectedPlace)
    }
}
