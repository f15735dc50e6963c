/*
 * Shows photo locations as square image cells in a RecyclerView and reports taps through a
 * subject. Each cell is an ImageView built in code at the size given to the constructor, with no
 * layout file. Each bind loads that location's photo URL with Glide, cropped and rounded, and
 * attaches a click listener that emits the location to subscribers of the subject.
 */
package obdato.co.supermapper.ui.routesscene.routedetail

import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import obdato.co.supermapper.dataentities.LocationData
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import io.reactivex.subjects.PublishSubject

class RoutePhotosAdapter(val  size: Int): RecyclerView.Adapter<RoutePhotosAdapter.ViewHolder>() {

    val TAG = "RoutePhotosAdpt"

    /**
     * Assigning a new list does not notify the adapter, so the caller has to do that after each
     * change.
     */
    var photos: List<LocationData> = listOf()

    // Emits the photo location that was clicked
    var routePhotosAdapterPS: PublishSubject<LocationData> = PublishSubject.create()

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoutePhotosAdapter.ViewHolder {

        val view = ImageView(parent.context)

        view.layoutParams = ViewGroup.LayoutParams(size, size)
        view.scaleType = ImageView.ScaleType.FIT_XY
        // These values are raw pixels, not density-independent units.
        view.setPadding(8, 8, 8, 8)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return photos.size
    }

    override fun onBindViewHolder(baseHolder: ViewHolder, position: Int) {

        Log.d(TAG, "bindViewHolder $position $baseHolder")

        val view = baseHolder.itemView as ImageView
        val loc = photos[position]

        val options = RequestOptions()
                .transforms(CenterCrop(), RoundedCorners(4))

        Glide.with(view.context)
                .load(loc.photoUrl)
                .thumbnail(0.1f)
                .apply(options)
                .into(view)

        // The listener is set again on every bind, so a recycled view emits the location of its
        // current row rather than an earlier one.
        baseHolder.itemView.setOnClickListener {      routePhotosAdapterPS.onNext(loc)              }
    }

}
