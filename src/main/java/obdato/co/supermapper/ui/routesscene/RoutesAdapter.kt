/*
 * Shows a list of routes in a RecyclerView, filling each row with the route's name, start date, a
 * gray-tinted transport icon and a length. Taps and long presses go from a row's ViewHolder to an
 * adapter-made listener, which looks up the route by position and hands it to the outer
 * RoutesAdapterListener. The first bind of a position asks the view model for route details on an
 * io thread, stores the results on the route and persists it, then caches the formatted distance
 * and detail cell by position on the main thread. Setting routes clears both caches and cancels
 * pending work.
 */
package obdato.co.supermapper.ui.routesscene

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import obdato.co.supermapper.R
import obdato.co.supermapper.app.SuperMapper
import obdato.co.supermapper.dataentities.Route
import obdato.co.supermapper.repos.SharedPrefsRepository
import obdato.co.supermapper.supporting.TransportType
import obdato.co.supermapper.supporting.Utils
import obdato.co.supermapper.ui.routesscene.routedetail.RouteDetailsCell

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.LinkedHashMap

class RoutesAdapter(val viewModel: RoutesViewModel) : RecyclerView.Adapter<RoutesAdapter.ViewHolder>() {

    interface RoutesAdapterListener {
        fun onSelected(route: Route, routeDetailsCell: RouteDetailsCell?)
        fun onDelete(route: Route)
    }

    /**
     * Finds its four views once at creation; callbacks report the holder's current
     * adapterPosition, so a tap resolves the row the holder shows at that moment.
     */
    class ViewHolder constructor(itemView: View, listener: ViewHolderListener) : RecyclerView.ViewHolder(itemView) {
        val cellName: TextView
        val cellRouteTimeStart: TextView
        val cellRouteTransport: ImageButton
        val cellRouteLength: TextView

        init {
            cellName = itemView.findViewById(R.id.cellRouteName) as TextView
            cellRouteTimeStart = itemView.findViewById(R.id.cellRouteTimeStart) as TextView
            cellRouteLength = itemView.findViewById(R.id.cellRouteLength) as TextView
            cellRouteTransport = itemView.findViewById(R.id.cellRouteTransportBtn) as ImageButton

            itemView.setOnClickListener {
                listener.onClick(adapterPosition)
            }
            // Returning true consumes the long press, so a plain click does not also fire.
            itemView.setOnLongClickListener {
                listener.onDelete(adapterPosition)
                true
            }
        }

        interface ViewHolderListener {
            fun onClick(position: Int)
            fun onDelete(position: Int)
        }

    }

    /**
     * Receives selection and deletion; while null, taps and long presses do nothing.
     */
    var listener: RoutesAdapterListener? = null
    // A new list starts with empty caches, and the computations pending for the old one are dropped.
    var routes: ArrayList<Route> = ArrayList<Route>()
        set(value) {
            field = value
            lengths.clear()
            routeDetails.clear()
            disposable.clear()
        }
    /**
     * Formatted length per adapter position; a position's presence here means its computation has
     * finished.
     */
    var lengths: MutableMap<Int, String> = LinkedHashMap()
    /**
     * Detail cells per position, filled as computations finish.
     */
    var routeDetails: MutableMap<Int, RouteDetailsCell> = LinkedHashMap()

    val disposable: CompositeDisposable = CompositeDisposable()
    val metric = SharedPrefsRepository.kilometers

    /**
     * Cancels pending computations but keeps both caches, so positions missing from lengths start
     * over on their next bind.
     */
    fun unsubscribe() {
        disposable.clear()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val cellView = LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_route, parent, false)
        val viewholderListener = object: ViewHolder.ViewHolderListener {
            override fun onClick(position: Int) {
                // The detail cell is null until that row's computation has finished.
                listener?.onSelected(routes[position], routeDetails[position])
            }
            override fun onDelete(position: Int) {
                listener?.onDelete(routes[position])
            }
        }

        return ViewHolder(cellView, viewholderListener)
    }

    override fun getItemCount(): Int {
        return routes.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val route = routes[position]
        holder.cellName.text = route.routeName
        holder.cellRouteTimeStart.text = Utils.formatDate(route.timeCreated)
        holder.cellRouteTransport.setImageDrawable(transportImage(route, holder.cellName.context))
        holder.cellRouteTransport.setColorFilter(
                (holder.cellRouteTransport.context.resources.getColor(R.color.colorGray)),
                PorterDuff.Mode.SRC_IN)

        // A null averageSpeed counts as 0.0; a route with no positive speed and length keeps
        // whatever text the holder had until the cache or computation below sets it.
        if ((route.averageSpeed ?: 0.0) > 0.0 && route.length > 0) {
            holder.cellRouteLength.text = viewModel.formatLength(route.length)
        }

        // The cache is keyed by adapter position, so each position starts its computation once per
        // list; rebinding reuses the formatted string.
        if (lengths.containsKey(position)) {
            holder.cellRouteLength.text = lengths[position] ?: ""
        }
        else {

            val subscription = viewModel.updateRouteDetails(RouteDetailsCell(route, holder, position))
                    // Store the computed stats on the route and persist them
                    .map { cell ->
                        route.movingTime = (route.timestampEnd - route.timeCreated) - cell.idleTime
                        route.length = cell.routeLength
                        route.averageSpeed = cell.averageSpeed
                        // The updated route is persisted before the main-thread step, so the
                        // stored stats are written even if the row has since been recycled.
                        SuperMapper.instance.repository.routesRepo.updateRoute(route)
                        cell
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { cell ->
                        val formattedLength = viewModel.formattedDistance(cell)
                        // Caching by the captured position means a later rebind of that position
                        // shows this string without recomputing.
                        lengths.put(position, formattedLength)
                        // A holder recycled for another row meanwhile keeps that row's length.
                        if (holder.adapterPosition == position) holder.cellRouteLength.text = formattedLength
                        // The detail cell is stored under the position it was created with,
                        // matching what onClick looks up.
                        this.routeDetails[cell.position] = cell
                    }
            // Keeping the subscription here lets the routes setter and unsubscribe cancel it.
            disposable.add(subscription)

        }


    }

    /**
     * Picks the drawable for the route's transport type; a type outside these eight branches
     * throws NotImplementedError, which fails that row's bind.
     */
    private fun transportImage(route: Route, context: Context): Drawable {
        val res = context.resources
        return when (TransportType.createTransportType(route.transportType)) {
            TransportType.BIKE -> res.getDrawable(R.drawable.ic_bike, null)
            TransportType.CAR -> res.getDrawable(R.drawable.ic_car, null)
            TransportType.RUN -> res.getDrawable(R.drawable.ic_directions_run, null)
            TransportType.WALK -> res.getDrawable(R.drawable.ic_walk, null)
            TransportType.PLANE -> res.getDrawable(R.drawable.ic_airplanemode, null)
            TransportType.BOAT -> res.getDrawable(R.drawable.ic_directions_boat, null)
            TransportType.BUS -> res.getDrawable(R.drawable.ic_directions_bus, null)
            TransportType.TRAIN -> res.getDrawable(R.drawable.ic_train, null)
            else -> throw NotImplementedError()
        }
    }

}
