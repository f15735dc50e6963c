/*
 * Shows one route in a full-screen dialog with its photos, map snapshot, star rating, name, timing
 * and speed figures, and wires each control to a small listener class that either saves edits to
 * the route or forwards an action to a RouteDetailListener. The caller must set route, viewModel
 * and, as needed, listener, routeDetailsCell, routeStats and hideShowOnMap before the view is
 * created, because updateView reads them once from onViewCreated. Photo locations and the map
 * image load through RxJava on the io scheduler and are delivered on the main thread. Their
 * subscriptions and the photo-tap stream share one CompositeDisposable, which is cleared when the
 * view is destroyed.
 */
package obdato.co.supermapper.ui.routesscene.routedetail

import android.app.Dialog
import android.app.DialogFragment
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import obdato.co.supermapper.R
import obdato.co.supermapper.app.SuperMapper
import obdato.co.supermapper.dataentities.Route
import obdato.co.supermapper.dataentities.RouteStats
import obdato.co.supermapper.repos.FileRepoImpl
import obdato.co.supermapper.supporting.SnapshotType
import obdato.co.supermapper.supporting.TransportType
import obdato.co.supermapper.supporting.Utils
import obdato.co.supermapper.ui.placesscene.LocationDetailFragment
import obdato.co.supermapper.ui.routesscene.RoutesViewModel
import obdato.co.supermapper.ui.routesscene.StarsView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class RouteDetail : DialogFragment() {

    companion object { const val tag: String = "RouteDetail" }
    val TAG = RouteDetail.tag
    /**
     * Must be assigned before onViewCreated whenever route is set; it supplies the photo locations
     * and the formatted day, start and end, distance and speed texts.
     */
    lateinit var viewModel: RoutesViewModel
    lateinit var imm: InputMethodManager
    /**
     * Holds every subscription made in updateView, so all of them end together in onDestroyView.
     */
    val disposable = CompositeDisposable()
    /**
     * Receives the show, share and delete actions; while it is null those controls do nothing.
     */
    var listener: RouteDetailListener? = null
    /**
     * When null at view creation, updateView leaves the layout unfilled. The listener classes get
     * this same object and change its fields in place before saving it.
     */
    var route: Route? = null
    private var photosAdapter: RoutePhotosAdapter? = null
    /**
     * Second source for distance, idle time and average speed, used only when the route's own
     * average speed or length is not positive.
     */
    var routeDetailsCell: RouteDetailsCell? = null
    /**
     * Third source, used only when neither the route's own figures nor routeDetailsCell can be
     * used.
     */
    var routeStats:RouteStats? = null
    /**
     * When true, updateView hides the view-on-map button and the map container.
     */
    var hideShowOnMap: Boolean = false


    /**
     * Implemented by the host to act on the route; each call passes the route shown here.
     */
    interface RouteDetailListener {
        fun showRoute(route: Route)
        fun shareRoute(route: Route)
        fun deleteRoute(route: Route?)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Fetched before updateView runs, because the edit and name listeners reach the keyboard
        // service through this field.
        imm= SuperMapper.instance.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        return inflater.inflate(R.layout.dialog_route_detail, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title feature has to be requested before the dialog gets its content, so it is done
        // while the dialog is created.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Applied after super.onStart so the values reach the window as shown: full-screen size,
        // with a transparent background so the inflated layout supplies its own.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All content is filled in once here; later changes to route or the stats fields show only
        // if updateView is called again.
        updateView()
    }

    override fun onDestroyView() {
        // clear rather than dispose keeps the container usable, so a recreated view can add new
        // subscriptions.
        disposable.clear()
        Log.d(TAG, "onDestroyView")
        super.onDestroyView()
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onDetach() {
        Log.d(TAG, "detached")
        super.onDetach()
    }

    /**
     * Does nothing when route is null; otherwise it reads view, viewModel and activity, so it must
     * run while the fragment has a view and is attached.
     */
    fun updateView() {

        route?.let {route ->
            view.findViewById<RecyclerView>(R.id.routeDetailPhotos).apply {
                // The photo size in pixels comes from a dimension resource and is handed to the
                // adapter.
                val side = this.context.resources.getDimensionPixelSize(R.dimen.routeDetailPhoto)
                view.findViewById<RecyclerView>(R.id.routeDetailPhotos)
                        .layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

                photosAdapter = RoutePhotosAdapter(side)
                photosAdapter?.let{
                    // Each photo tap opens a LocationDetailFragment for that location with its
                    // show-on-map option hidden; a fragment already under the same tag is removed
                    // in the same transaction, so only one is shown.
                    disposable.add(photosAdapter!!.routePhotosAdapterPS.subscribe{ locationData ->
                        Log.d(TAG, "selected photo: ${locationData.photoUrl}")
                        val locDetail = LocationDetailFragment()
                        locDetail.hideShowOnMap = true
                        val transaction = fragmentManager.beginTransaction()
                        val prev = fragmentManager.findFragmentByTag(LocationDetailFragment.tag)
                        if (prev != null) {transaction.remove(prev)}
                        locDetail.show(transaction, LocationDetailFragment.tag)
                        locDetail.updateLocation(locationData)
                    })
                }
                this.adapter = photosAdapter
            }

            // Fills the adapter when the location list arrives; on error the message appears in a
            // toast and the adapter is left as it was.
            disposable.add(viewModel.getRoutePhotoLocations(route)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({locsList-> photosAdapter?.photos = locsList
                        photosAdapter?.notifyDataSetChanged()
                    }, {throwable ->
                        Toast.makeText(activity, throwable.message, Toast.LENGTH_LONG).show()}))

            // The rating is shown out of five, and each change is saved through
            // RouteDetailRatingListener.
            view.findViewById<StarsView>(R.id.routeDetail_RateView).maxStars = 5
            view.findViewById<StarsView>(R.id.routeDetail_RateView).stars = route.rating
            view.findViewById<StarsView>(R.id.routeDetail_RateView).listener = RouteDetailRatingListener(route)

            // route_at is a format template that takes the route name; the edit field shows the
            // current name as its hint and saves a new one on Enter.
            view.findViewById<TextView>(R.id.routeDetail_name).text =
                    String.format(SuperMapper.instance.resRepo.getString(R.string.route_at), route.routeName)
            view.findViewById<EditText>(R.id.routeDetail_nameET).hint =
                    route.routeName
            view.findViewById<EditText>(R.id.routeDetail_nameET).setOnKeyListener(RouteDetailNameKeyListener(route, this))
            view.findViewById<ImageButton>(R.id.routeDetail_delete).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Reads the field at click time rather than the captured value, so it passes
                    // whatever route is set then, which may be null.
                    listener?.deleteRoute(this@RouteDetail.route)
                }
            })

            view.findViewById<TextView>(R.id.routeDetail_day).text = viewModel.getDay(route)
            view.findViewById<TextView>(R.id.routeDetail_timeStartEnd).text =viewModel.getStartEnd(route)

            view.findViewById<ImageButton>(R.id.routeDetail_edit).setOnClickListener(RouteDetailEditClickListener(this))

            // The saved route snapshot is shown if it can be read; if reading fails the image view
            // is hidden rather than left blank.
            disposable.add(FileRepoImpl.readMapImageRx(route.id, SnapshotType.ROUTE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ view.findViewById<ImageView>(R.id.routeDetail_mapIV).setImageBitmap(it)
                        view.findViewById<ImageView>(R.id.routeDetail_mapIV).visibility= View.VISIBLE
                    }, { error ->
                        error.localizedMessage?.let { Log.d("RouteDetail", it) }
                        view.findViewById<ImageView>(R.id.routeDetail_mapIV).visibility= View.GONE
                    })
            )

            // Elapsed seconds from creation to end: a difference of 3 600 000 ms gives 3600. Total
            // time uses this value whichever branch below is taken.
            val time = ((route.timestampEnd - route.timeCreated)/1000).toInt()
            val detailsCell = this.routeDetailsCell
            val stats = this.routeStats
            var speed = route.averageSpeed
            // A null average speed counts as zero, which moves the choice below away from the
            // route's own figures.
            if (speed == null) speed = 0.0

            // Distance, moving time and average speed come from the first usable source: the route
            // itself when both its average speed and length are positive, else routeDetailsCell,
            // else routeStats. If none applies, these three fields keep their layout defaults.
            // Example: a null averageSpeed with a set routeDetailsCell takes the second branch.
            if (speed > 0 && route.length > 0){
                view.findViewById<TextView>(R.id.route_detail_distance)
                        .text = viewModel.formattedDistanceStyled(route.length, activity!!.applicationContext)

                // A missing moving time shows as zero; the value is in milliseconds and is divided
                // down to seconds for formatting.
                val movingTime = if (route.movingTime != null) route.movingTime!! else 0L

                view.findViewById<TextView>(R.id.route_detail_movingtime)
                        .text = Utils.formatTime(movingTime/1000)

                view.findViewById<TextView>(R.id.route_detail_avspeed)
                        .text = viewModel.formatSpeedStyled(speed, activity!!.applicationContext)

            } else if(detailsCell != null){
                view.findViewById<TextView>(R.id.route_detail_distance)
                        .text = viewModel.formattedDistanceStyled(detailsCell.routeLength, activity!!.applicationContext)

                // Elapsed seconds minus idle time converted from milliseconds: time 3600 and
                // idleTime 600 000 give 3000 seconds.
                val movingTime = time - (detailsCell.idleTime/1000)

                view.findViewById<TextView>(R.id.route_detail_movingtime)
                        .text = Utils.formatTime(movingTime)

                speed = detailsCell.averageSpeed

                view.findViewById<TextView>(R.id.route_detail_avspeed)
                        .text = viewModel.formatSpeedStyled(speed, activity!!.applicationContext)
            } else if(stats!=null){
                view.findViewById<TextView>(R.id.route_detail_distance)
                        .text = viewModel.formattedDistanceStyled(stats.routeLength, activity!!.applicationContext)

                view.findViewById<TextView>(R.id.route_detail_movingtime)
                        .text = Utils.formatTime(stats.movingTime/1000)

                view.findViewById<TextView>(R.id.route_detail_avspeed)
                        .text = viewModel.formatSpeedStyled(stats.avSpeed, activity!!.applicationContext)
            }

            view.findViewById<TextView>(R.id.route_detail_time)
                    .text = Utils.formatTime(time)

            // The stored transport type string becomes a TransportType and then its drawable; the
            // transport listener does the same when the type changes.
            val travelDrawable = TransportType.travelDrawable(TransportType.createTransportType(route.transportType))
            view.findViewById<ImageButton>(R.id.routeDetail_TransportBtn).setImageDrawable(activity!!.applicationContext.resources.getDrawable(travelDrawable))
            view.findViewById<ImageButton>(R.id.routeDetail_TransportBtn).setOnClickListener(RouteDetailTransportClickListener(route, this))


            // Maximum speed always comes from the route, whichever source supplied the other
            // figures.
            view.findViewById<TextView>(R.id.route_detail_maxspeed)
                    .text = viewModel.formatSpeedStyled(route.maxSpeed, activity!!.applicationContext)


            // The view-on-map button, the map button and the snapshot image all end in showRoute
            // for this route.
            view.findViewById<Button>(R.id.routeDetailViewOnMap).setOnClickListener(RouteDetailViewOnMapClickListener(route, this))
            view.findViewById<ImageButton>(R.id.routeDetail_map).setOnClickListener(RouteDetailMapClickListener(route, this))
            view.findViewById<ImageView>(R.id.routeDetail_mapIV).setOnClickListener(RouteDetailMapImageClickListener(route, this))

            view.findViewById<ImageButton>(R.id.routeDetail_share).setOnClickListener(RouteDetailShareClickListener(route, this))
            // Only the button and the container are hidden; their click listeners stay attached.
            if (hideShowOnMap) {
                view.findViewById<Button>(R.id.routeDetailViewOnMap).visibility = View.GONE
                view.findViewById<FrameLayout>(R.id.routeDetail_map_container).visibility = View.GONE

            }
        }

    }
}
