/*
 * Shows a dialog where the user names a location and picks emoji for it, and hands the edited
 * location back through an Rx subject. The caller sets location, and optionally addBtnTitle,
 * before the dialog is shown. onViewCreated then fills the name field and splits the stored emoji
 * code into three category slots. The emoji chooser overwrites one slot per pick and redraws the
 * emoji row. Add joins the slots back into one code, writes it, the name and the saved flag into
 * the same location object, emits it and completes the subject. Cancel only completes the subject.
 */
package obdato.co.supermapper.ui.dialogs

import android.app.Dialog
import android.app.DialogFragment
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import obdato.co.emojischooser.Emoji
import obdato.co.emojischooser.EmojiCategory
import obdato.co.emojischooser.EmojiChooserView
import obdato.co.emojischooser.Emojis
import obdato.co.emojischooser.EmojisLinearLayout
import obdato.co.supermapper.R
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.supporting.Utils
import io.reactivex.subjects.PublishSubject
import java.util.Date

/**
 * Dialog that names a location and tags it with up to three emoji, one each for activity, place
 * and emotion. The result goes out on saveLocationSubject.
 */
class DialogSaveLocation : DialogFragment() {

    companion object {
        const val tag = "DialogSaveLocation"
    }

    /**
     * Must be assigned before the view is created, because onViewCreated reads it directly and an
     * unset lateinit throws.
     */
    lateinit var location: LocationData
    /**
     * When empty, the Add button keeps the label from the layout.
     */
    var addBtnTitle: String = ""

    /**
     * Each slot holds at most one emoji code for its category, and stays empty until one is loaded
     * or picked.
     */
    private var activityEmo: String = ""
    private var placeEmo: String = ""
    private var emotionEmo: String = ""

    /**
     * Emits at most one value, on Add, then completes. Cancel completes it with no value. A
     * PublishSubject does not replay, so a caller must subscribe before the user taps a button.
     */
    var saveLocationSubject: PublishSubject<LocationData> = PublishSubject.create()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_add_location, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dlg = super.onCreateDialog(savedInstanceState)
        // The no-title feature has to be requested before the dialog sets its content, so it is
        // done here before the dialog is shown.
        dlg.window.requestFeature(Window.FEATURE_NO_TITLE)
        return dlg
    }

    override fun onStart() {
        super.onStart()
        // The window is stretched to full screen with a transparent background, so only the
        // inflated layout is visible.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system, e.g. on rotation, the dialog has no location and no subscriber,
        // so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Closing, see onCreate.
        if (savedInstanceState != null) return

        // With no stored name, today's date is shown as the hint. Save falls back to that hint
        // when the field is left blank, or without a hint to the stored name.
        if (location.name.count() > 0) {
            val editText: EditText = getView()!!.findViewById(R.id.dialogAddLocationName)
            editText.setText(location.name)
        } else {
            val editText: EditText = getView()!!.findViewById(R.id.dialogAddLocationName)
            editText.hint = Utils.formattedDate(Date())
        }

        val emoCode = location.emojiCode
        if (emoCode != null) {
            // For a code like "a__e", split gives "a", "" and "e".
            val emoCodes = emoCode.split("_")
            if (emoCodes.isEmpty())
                return

            // Создадим каждый эмоджи из эмоджи кода и запишем его в подходящую категорию
            val emojis = emoCodes.mapNotNull { emoCode -> Emojis.getEmojiFromCode(emoCode) }
            // If two codes share a category, the later one wins.
            emojis.forEach { emoji ->
                when (emoji.category) {
                    EmojiCategory.places -> placeEmo = emoji.code
                    EmojiCategory.emotion -> emotionEmo = emoji.code
                    EmojiCategory.activity -> activityEmo = emoji.code
                }
            }
        }

        val emojiChooser = getView()!!.findViewById<EmojiChooserView>(R.id.dialogAddLocationEmojis)
        emojiChooser.listener = object : EmojiChooserView.EmojiChooserViewListener {
            // A pick replaces only its own category's slot. The row is then rebuilt from all three
            // slots, so it matches what Add will save.
            override fun onEmoji(emoji: Emoji) {
                // Сохраним в категорию выбранный эномджи
                when (emoji.category) {
                    EmojiCategory.places -> placeEmo = emoji.code
                    EmojiCategory.emotion -> emotionEmo = emoji.code
                    EmojiCategory.activity -> activityEmo = emoji.code
                }
                // создадим новый список эмоджи для контейнера
                val emojis = getEmojisFromString(composeEmojiCodes())
                val emoLayout = getView()!!.findViewById<EmojisLinearLayout>(R.id.dialogAddLocationEmojiLinearLayout)
                emoLayout.emojis = emojis
            }
        }

        // Applies only to a location marked "lastKnown" whose id is zero or less. The warning text
        // is shown and the name field gets a red border. Every other location hides the warning
        // and gets the normal border.
        if (location.realtime == "lastKnown" && location.id <= 0) {
            val warning = getView()!!.findViewById<TextView>(R.id.dialogAddLocationNoFixWarning)
            warning.visibility = View.VISIBLE
            val name = getView()!!.findViewById<EditText>(R.id.dialogAddLocationName)

            val params = name.layoutParams as LinearLayout.LayoutParams
            // Changes the existing layout params in place to remove the name field's margins while
            // the warning is shown.
            params.setMargins(0, 0, 0, 0)

            val editText: EditText = getView()!!.findViewById(R.id.dialogAddLocationName)
            editText.background = view.context.getDrawable(R.drawable.textborder_red)
        } else {
            val warning = getView()!!.findViewById<TextView>(R.id.dialogAddLocationNoFixWarning)
            warning.visibility = View.GONE
            val editText: EditText = getView()!!.findViewById(R.id.dialogAddLocationName)
            editText.background = view.context.getDrawable(R.drawable.textborder)
        }

        // The first row of emoji comes from the stored code as it is, not from the slots. It is
        // skipped when the code is empty or null.
        if ((emoCode != null) && (emoCode.length > 0)) {
            val latestEmojis = getEmojisFromString(emoCode)
            val emoLayout = getView()!!.findViewById<EmojisLinearLayout>(R.id.dialogAddLocationEmojiLinearLayout)
            emoLayout.emojis = latestEmojis
        }

        if (addBtnTitle.length > 0) {
            val btn = getView()!!.findViewById<Button>(R.id.dialogAddLocationAdd)
            btn.text = addBtnTitle
        }

        getView()!!.findViewById<Button>(R.id.dialogAddLocationAdd).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Сначала получим данные из полей диалога. Для начала нам нужно только имя локации
                val editText: EditText = getView()!!.findViewById(R.id.dialogAddLocationName)
                // A blank entry is replaced by the hint, which is the date when no name was
                // stored. If there is no hint, the current name is kept.
                var name = editText.text.toString()
                if (name.isBlank()) {
                    val editText: EditText = getView()!!.findViewById(R.id.dialogAddLocationName)
                    name = editText.hint?.toString() ?: location.name
                }
                // Теперь сохраним эмоджи в локацию а также передадим все данные из диалога методу обратного вызова
                location.emojiCode = composeEmojiCodes()
                location.name = name
                location.savedLocation = true
                // onNext must come before onComplete, because values sent after completion are not
                // delivered.
                saveLocationSubject.onNext(location)
                saveLocationSubject.onComplete()
                dismiss()
            }
        })
        getView()!!.findViewById<Button>(R.id.dialogAddLocationCancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                saveLocationSubject.onComplete()
                dismiss()
            }
        })
    }

    private fun getEmojisFromString(emoString: String): List<Emoji> {
        val emoArray = emoString.split("_")
        // Pieces that cannot be resolved, including any empty ones, are kept only if
        // getEmojiFromCode returns an emoji for them.
        return emoArray.mapNotNull { Emojis.getEmojiFromCode(it) }
    }

    private fun composeEmojiCodes(): String {
        // The order is always activity, place, emotion, with two underscores even when slots are
        // empty. For example, activity "a", no place and emotion "e" give "a__e".
        return String.format("%s_%s_%s", activityEmo, placeEmo, emotionEmo)
    }
}
