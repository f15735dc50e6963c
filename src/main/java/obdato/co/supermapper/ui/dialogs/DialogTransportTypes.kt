/*
 * Shows a grid of transport icons and reports the one the user taps. travelType chooses the tinted
 * icon when the view is created. A tap stores the new type, moves the tint from the old cell to
 * the tapped one and calls the listener. The dialog is not dismissed on selection.
 */
package obdato.co.supermapper.ui.dialogs

import android.app.DialogFragment
import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import obdato.co.supermapper.R
import obdato.co.supermapper.app.SuperMapper
import obdato.co.supermapper.supporting.TransportType

class DialogTransportTypes : DialogFragment() {

    companion object {
        const val tag = "DialogTransportTypes"
    }

    var listener: DialogTransportTypesListener? = null
    /**
     * Set this before the view is created to preselect an icon, because onCreateView reads it only
     * once.
     */
    var travelType: TransportType = TransportType.BIKE

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.dialog_transport, container, false)

        val travelAdapter = TravelAdapter(activity.applicationContext)
        // Converts the type into its grid position, which the adapter uses to choose the selected
        // tint.
        travelAdapter.selectIndex = TransportType.travelTypeIconsIndex(travelType)

        val transportGrid: GridView = v.findViewById(R.id.dialogTransportGrid)
        transportGrid.adapter = travelAdapter
        transportGrid.onItemClickListener = object: AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Grid positions match the indexes of travelIcons, because the adapter draws one
                // cell per entry.
                travelType = TransportType.travelIcons[position].transportType
                // Reset previous selected item
                val prevView = transportGrid.getChildAt(travelAdapter.selectIndex) as ImageView
                // The old cell is tinted back to normal by hand, because the adapter is not
                // notified of the change.
                prevView.setColorFilter(SuperMapper.instance.colorNormal, PorterDuff.Mode.SRC_IN)
                // Change current selected item
                travelAdapter.selectIndex = position
                (view as ImageView).setColorFilter(SuperMapper.instance.colorSelected, PorterDuff.Mode.SRC_IN)
                // Call the callback method
                listener?.onSelected(travelType)
            }
        }

        return v
    }

    interface DialogTransportTypesListener {
        fun onSelected(transportType: TransportType)
    }

    private class TravelAdapter(private val context: Context) : BaseAdapter() {

        /**
         * The position drawn with the selected colour. All other cells get the normal colour.
         */
        var selectIndex: Int = 0

        override fun getCount(): Int {
            return TransportType.travelIcons.size
        }

        /**
         * Only the position is used by the click listener, so the item and its id are never looked
         * up.
         */
        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var imageView: ImageView
            // A recycled view keeps its old colour filter, so the tint below is applied on every
            // call and not only to new views.
            if (convertView == null) {
                imageView = ImageView(context)
                // Sizes and padding are raw pixel values, not density-scaled.
                imageView.layoutParams = ViewGroup.LayoutParams(120, 120)
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                imageView.setPadding(8, 8, 8, 8)
            } else {
                imageView = convertView as ImageView
            }

            if (position == selectIndex) {
                imageView.setColorFilter(SuperMapper.instance.colorSelected, PorterDuff.Mode.SRC_IN)
            } else {
                imageView.setColorFilter(SuperMapper.instance.colorNormal, PorterDuff.Mode.SRC_IN)
            }
            imageView.setImageResource(TransportType.travelIcons[position].icon)
            return imageView
        }
    }
}
