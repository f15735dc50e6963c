/*
 * Shows a location's name, emojis, formatted date and coordinates, and lets the name be edited in
 * place. update fills the read-only views and stores the name in title. toggleEdit swaps the label
 * for an EditText seeded from title, and the keyboard's Done action emits the typed text on
 * titleSubject. Leaving edit mode only restores visibility and does not change title or the label.
 */
package obdato.co.supermapper.ui.detail

import android.content.Context
import android.support.text.emoji.widget.EmojiTextView
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import obdato.co.emojischooser.Emoji
import obdato.co.emojischooser.Emojis
import obdato.co.supermapper.R
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.supporting.Utils

import io.reactivex.subjects.PublishSubject

class DetailDescription(context: Context, attrs: AttributeSet?): FrameLayout(context, attrs)
{
    val TAG = "DetailDescription"
    val titleSubject = PublishSubject.create<String>()
    val emojisSubject= PublishSubject.create<List<Emoji>>()
    var title = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.detail_description,this,true)
        val editTitle = findViewById<EditText>(R.id.detailDescriptionEditTitle)
        // Only the Done action is handled. Returning false still lets the default editor handling
        // run after the title is published.
        editTitle.setOnEditorActionListener { v, actionId, event ->
            if(actionId == EditorInfo.IME_ACTION_DONE)
            {
                // publish the edited title and hide the keyboard
                val title = findViewById<EditText>(R.id.detailDescriptionEditTitle).text.toString()
                titleSubject.onNext(title)
                val inputMgr = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // A NullPointerException from hiding the keyboard is only logged, because the
                // title has already been emitted by then.
                try
                {
                    inputMgr.hideSoftInputFromWindow(findViewById<EditText>(R.id.detailDescriptionEditTitle).windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
                }
                catch(npe:NullPointerException)
                {
                    Log.d(TAG, npe.localizedMessage)
                }
            }
            return@setOnEditorActionListener false
        }
    }

    fun toggleEdit(): Unit
    {
        // The EditText's visibility serves as the edit-mode flag, with GONE meaning not editing.
        // Entering edit mode resets the field to the stored title and drops any earlier unsent
        // typing.
        if(findViewById<EditText>(R.id.detailDescriptionEditTitle).visibility == View.GONE)
        {
            findViewById<EditText>(R.id.detailDescriptionEditTitle).setText(title)
            findViewById<EditText>(R.id.detailDescriptionEditTitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.detailDescriptionTitle).visibility = View.GONE
        }
        else
        {
            stopEditingTitle()
        }
    }

    fun stopEditingTitle():Unit
    {
        findViewById<TextView>(R.id.detailDescriptionTitle).visibility = View.VISIBLE
        findViewById<EditText>(R.id.detailDescriptionEditTitle).visibility = View.GONE
    }

    fun update(locationData: LocationData): Unit
    {
        this.title  = locationData.name

        findViewById<TextView>(R.id.detailDescriptionTitle).text = title
        // Codes with no known emoji become empty strings, yet they still take a slot in the joined
        // text.
        val emojis = locationData.emojis.map { Emojis.getEmojiFromCode(it)?.utf ?: ""}
        if(emojis.isNotEmpty())
        {
            // Joins the emojis with three spaces, so A, B, C becomes "A   B   C". The emptiness
            // check is needed because reduce throws on an empty list.
            findViewById<EmojiTextView>(R.id.detailDescriptionEmojis).setText(emojis.reduce { acc, s ->
                "$acc   $s"
            })
        }
        else
        {
            findViewById<EmojiTextView>(R.id.detailDescriptionEmojis).setText("")
        }
        findViewById<TextView>(R.id.detailDescriptionDate).setText(Utils.formatDate(locationData.timestamp))
        // Shows two decimals, so 48.8566 and 2.3522 display as "48.86, 2.35". The default locale
        // sets the decimal separator.
        findViewById<TextView>(R.id.detailDescriptionCoords).setText(String.format("%.2f, %.2f", locationData.latitude, locationData.longitude))


    }
}
