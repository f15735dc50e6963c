/*
 * A yes/no dialog that the caller sets up through its public properties before showing it: the
 * title, the two button labels, which buttons to hide, and the listener. onViewCreated copies
 * these values into the inflated layout. Each button reports its choice to the listener and then
 * closes the dialog.
 */
package obdato.co.supermapper.ui.dialogs

import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import obdato.co.supermapper.R

class DialogConfirm : DialogFragment() {

    interface DialogConfirmListener {
        fun onConfirm(yes: Boolean)
    }

    var title = ""
    /**
     * This may stay null. The buttons then only close the dialog and no answer is delivered.
     */
    var listener: DialogConfirmListener? = null
    var hideNo = false
    var hideYes = false
    var yes = "Yes"
    var no = "No"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dialog_confirm, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system, e.g. on rotation, the dialog has lost its title, labels and
        // listener, so it closes instead of dropping the answer.
        if (savedInstanceState != null) dismiss()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getView()!!.findViewById<TextView>(R.id.dialogConfirmTitle).text = title
        getView()!!.findViewById<Button>(R.id.dialogConfirmYes).text = yes
        getView()!!.findViewById<Button>(R.id.dialogConfirmNo).text = no
        // GONE removes the button from the layout. This lets a single-button dialog act as a plain
        // notice.
        if (hideYes) {
            getView()!!.findViewById<Button>(R.id.dialogConfirmYes).visibility = View.GONE
        }
        if (hideNo) {
            getView()!!.findViewById<Button>(R.id.dialogConfirmNo).visibility = View.GONE
        }

        getView()!!.findViewById<Button>(R.id.dialogConfirmYes).setOnClickListener {
            // The listener hears the answer before dismiss runs. The dialog is still attached
            // while the callback executes.
            listener?.onConfirm(true)
            dismiss()
        }

        // The No button, like the Yes button, calls the listener with a fixed value and then
        // closes. A back press or an outside tap never reaches these handlers, so no answer is
        // delivered in those cases.
        getView()!!.findViewById<Button>(R.id.dialogConfirmNo).setOnClickListener {
            listener?.onConfirm(false)
            dismiss()
        }
    }

    companion object {
        const val tag = "DialogConfirm"
    }

}
