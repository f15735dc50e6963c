/*
 * Shows a date picker that starts on initTime and, when OK is pressed, passes the chosen date as
 * epoch milliseconds to handler, then dismisses. Cancel dismisses without calling handler. Callers
 * set title, initTime and handler before the view is created, because onViewCreated reads each of
 * them once.
 */
package obdato.co.supermapper.ui.dialogs

import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import obdato.co.supermapper.R
import kotlinx.android.synthetic.main.dialog_date_picker.view.*
import java.util.Calendar

class DialogPickDate : DialogFragment() {
    companion object {
        const val tag = "DialogPickDate"
    }

    /**
     * Called once for each OK press. When it is null, OK only dismisses the dialog.
     */
    var handler: ((Long) -> Unit)? = null
    var title = ""
    var initTime = System.currentTimeMillis()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_date_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getView().dateDialogTitle.text = title

        getView().dateDialogCancel.setOnClickListener {
            dismiss()
        }

        // Splits initTime into the local year, zero-based month and day that DatePicker.init
        // expects.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = initTime
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        // The picked date is read when OK is pressed, so changes need no handling here
        getView().dateDialogPicker.init(year, month, day
        ) { _, _, _, _ ->
        }

        getView().dateDialogOK.setOnClickListener {
            // Starts from the current moment, so the result keeps the present time of day and only
            // the date fields come from the picker.
            val time = Calendar.getInstance()
            time.set(Calendar.DAY_OF_MONTH, getView().dateDialogPicker.dayOfMonth)
            time.set(Calendar.MONTH, getView().dateDialogPicker.month)
            time.set(Calendar.YEAR, getView().dateDialogPicker.year)
            handler?.invoke(time.timeInMillis)
            dismiss()
        }
    }
}
