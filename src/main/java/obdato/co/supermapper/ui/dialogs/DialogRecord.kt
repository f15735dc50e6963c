/*
 * Dialog that either starts or stops a route recording, depending on whether routeId is positive.
 * The user can type a track name and pick a transport type from an icon grid. Pressing the
 * start/stop button emits the name and type on startRecordingPS or stopRecordingPS, completes that
 * subject and dismisses. Callers should subscribe before the button is pressed, because a
 * PublishSubject only delivers events that arrive after subscription.
 */
package obdato.co.supermapper.ui.dialogs

import android.app.DialogFragment
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import obdato.co.supermapper.R
import obdato.co.supermapper.app.SuperMapper
import obdato.co.supermapper.supporting.TransportType
import obdato.co.supermapper.supporting.Utils
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.dialog_record.view.*
import java.util.Date

class DialogRecord : DialogFragment() {
    companion object {
        const val tag = "DialogRecord"
    }

    /**
     * A positive value means a route is being recorded and puts the dialog in stop mode. Zero or
     * less means start mode.
     */
    var routeId = 0L
    val startRecordingPS: PublishSubject<Pair<String, TransportType>> = PublishSubject.create()
    val stopRecordingPS: PublishSubject<DialogRecordData> = PublishSubject.create()
    var routeName = ""
    var travelType: TransportType = TransportType.WALK

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_record, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getView().recordCancel.setOnClickListener {
            dismiss()
        }

        // In stop mode the hint shows the current route name, otherwise today's formatted date.
        // The hint becomes the name if the field is left empty.
        getView().recordStart.text = if (routeId > 0) "Stop Recording" else "Start Recording"
        if (routeId > 0)
            getView().recordTrackName.hint = routeName
        else
            getView().recordTrackName.hint = Utils.formattedDate(Date())

        // Enter on key-down stores the typed name in routeName and in the repository's current
        // route, if there is one, then hides the keyboard. Returning true consumes the key so
        // nothing else handles it.
        getView().recordTrackName.setOnKeyListener { _, keyCode, event ->
            if ((event.action == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                routeName = getView().recordTrackName.text.toString()
                SuperMapper.instance.repository.routesRepo.currentRoute?.routeName = routeName
                val imm = SuperMapper.instance
                    .applicationContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE)
                        as InputMethodManager
                imm.hideSoftInputFromWindow(getView().recordTrackName.windowToken, 0)
                true
            } else {
                false
            }
        }

        // selectIndex is seeded from travelType so the matching icon is highlighted when the grid
        // first renders.
        val adapter = TravelAdapter(activity.applicationContext).apply {
            selectIndex = TransportType.travelTypeIconsIndex(travelType)
        }
        getView().recordGridView.adapter = adapter
        getView().recordGridView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Records the new type, then resets the previously selected child to the normal
                // tint and a white background before selectIndex moves. This leaves only the
                // tapped icon highlighted.
                travelType = TransportType.travelIcons[position].transportType
                (getView().recordGridView.getChildAt(adapter.selectIndex) as ImageView).setColorFilter(SuperMapper.instance.colorNormal, PorterDuff.Mode.SRC_IN)
                getView().recordGridView.getChildAt(adapter.selectIndex).setBackgroundColor(Color.WHITE)
                adapter.selectIndex = position
                (view as ImageView).setColorFilter(SuperMapper.instance.colorSelected, PorterDuff.Mode.SRC_IN)
            }
        }

        getView().recordStart.setOnClickListener {
            // Typed text wins. An empty field falls back to the hint, for example the formatted
            // date when starting a new route.
            val name = getView().recordTrackName.let {
                val text = it.text.toString()
                if (text.isEmpty()) it.hint.toString() else text
            }
            if (routeId > 0) {
                stopRecordingPS.onNext(
                    DialogRecordData(name, travelType)
                )
                // Completing right after onNext tells subscribers that no further values follow
                // from this dialog.
                stopRecordingPS.onComplete()
            } else {
                startRecordingPS.onNext(Pair(name, travelType))
                startRecordingPS.onComplete()
            }
            dismiss()
        }
    }

    /**
     * Feeds the grid one ImageView per entry in TransportType.travelIcons. It tints the entry at
     * selectIndex with colorSelected and every other entry with colorNormal.
     */
    private class TravelAdapter(private val context: Context) : BaseAdapter() {
        var selectIndex = 0
        val colorSelected = ContextCompat.getColor(context, R.color.appBlue)
        val colorNormal = Color.DKGRAY

        override fun getCount(): Int {
            return TransportType.travelIcons.size
        }

        /**
         * Items carry no data object or id; the grid works by position only.
         */
        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0L
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // New views get a fixed 120x120 size and 8-pixel padding. The tint is set on every
            // call because a recycled view may still carry another position's filter.
            val imageView: ImageView = if (convertView == null) ImageView(context).apply {
                layoutParams = ViewGroup.LayoutParams(120, 120)
                scaleType = ImageView.ScaleType.CENTER_CROP
                setPadding(8, 8, 8, 8)
            } else convertView as ImageView
            if (position == selectIndex)
                imageView.setColorFilter(colorSelected, PorterDuff.Mode.SRC_IN)
            else
                imageView.setColorFilter(colorNormal, PorterDuff.Mode.SRC_IN)

            imageView.setImageResource(TransportType.travelIcons[position].icon)
            return imageView
        }
    }
}
