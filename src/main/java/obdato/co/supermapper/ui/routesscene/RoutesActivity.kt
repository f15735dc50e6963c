/*
 * Shows saved routes in a one-column list, filtered by time range, transport type and search text
 * kept in RoutesViewModel. Each filter change writes into the view model and calls updateUI, which
 * copies the view model's filtered routes into the adapter. Selecting a route hides the app bar
 * and list and shows the RouteDetail fragment, and back press reverses this. Deleting from the
 * list or the detail first asks for confirmation, then deletes the route and its locations on an
 * io thread and refreshes the list on the main thread. Showing a route returns it to the caller as
 * an activity result.
 */
package obdato.co.supermapper.ui.routesscene

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.view.View

import obdato.co.supermapper.R
import obdato.co.supermapper.app.SuperMapper
import obdato.co.supermapper.dataentities.Route
import obdato.co.supermapper.repos.LocationsRepo
import obdato.co.supermapper.repos.RoutesRepo
import obdato.co.supermapper.supporting.Utils
import obdato.co.supermapper.ui.FiltersFragment
import obdato.co.supermapper.ui.dialogs.DialogConfirm
import obdato.co.supermapper.ui.routesscene.routedetail.RouteDetail
import obdato.co.supermapper.ui.routesscene.routedetail.RouteDetailsCell

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_routes.*

class RoutesActivity : AppCompatActivity() {
    
    companion object {
        /**
         * Intent extra keys read by whoever started this activity: routeId carries route.id and
         * route carries the Route object itself.
         */
        const val routeId = "routeId"
        const val route = "route"
        const val result = 1423
    }
    
    // Handed to the view model in onCreate, so its subscriptions and this activity's are cleared
    // together in onPause.
    private val disposable = CompositeDisposable()
    
    lateinit var routesRepo: RoutesRepo
    lateinit var locationsRepo: LocationsRepo
    
    var routesAdapter: RoutesAdapter? = null

    lateinit var routeDetail: RouteDetail
    lateinit var filtersFragment: FiltersFragment
    
    lateinit var viewModel: RoutesViewModel

    // Given to the view model as its loadHandler; invoking it runs updateUI so the list and filter
    // labels reflect newly loaded data.
    var loadHandler: () -> Unit = {
        updateUI()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_routes)

        routesRepo = SuperMapper.instance.repository.routesRepo
        locationsRepo = SuperMapper.instance.repository.locationsRepo

        // ViewModelProviders scopes the view model to this activity, so filter values and routes
        // survive configuration changes.
        viewModel = ViewModelProviders.of(this)[RoutesViewModel::class.java]
        viewModel.disposable = disposable
        viewModel.loadHandler = loadHandler

        // viewModel must be assigned before this call because the adapter is built from it, and
        // the adapter must exist before it is attached below.
        initRoutesAdapter()

        val layoutManager = GridLayoutManager(this, 1)
        savedRoutesRV.adapter = routesAdapter
        savedRoutesRV.layoutManager = layoutManager

        // The detail fragment is declared in the layout but starts hidden; it shares the view
        // model and reports show, share and delete actions through routeDetailListener.
        routeDetail = fragmentManager.findFragmentById(R.id.routeDetailFragment) as RouteDetail
        routeDetail.view.visibility = View.GONE
        routeDetail.viewModel = viewModel
        routeDetail.listener = routeDetailListener

        filtersFragment = fragmentManager.findFragmentById(R.id.fragmentFilters) as FiltersFragment
        // Every filter handler follows the same order: store the value in the view model, then
        // call updateUI so the adapter receives the refiltered list.
        filtersFragment.setFilterTimeFromHandler { from ->
            viewModel.from = from
            updateUI()
        }
        filtersFragment.setFilterTimeToHandler { to ->
            viewModel.to = to
            updateUI()
        }
        filtersFragment.setFilterTransportTypeHandler {
            viewModel.transportType = it
            updateUI()
        }
        filtersFragment.setFilterSearchHandler {
            viewModel.searchText = it
            updateUI()
        }
        filtersFragment.setFilterResetHandler {
            viewModel.reset()
            updateUI()
        }
        filtersFragment.searchVisible = true
    }

    // Writes the view model's time bounds and their labels back into the filter fragment, then
    // gives the adapter a fresh ArrayList copy of filteredRoutes and redraws every row.
    fun updateUI() {
        filtersFragment.fromText = viewModel.timeFromString
        filtersFragment.timeFrom = viewModel.from
        filtersFragment.toText = viewModel.timeToString
        filtersFragment.timeTo = viewModel.to
        routesAdapter?.routes = ArrayList(viewModel.filteredRoutes)
        routesAdapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
    }

    // CompositeDisposable.clear disposes the current subscriptions but leaves the container usable
    // for new ones after resume.
    override fun onPause() {
        super.onPause()
        routesAdapter?.unsubscribe()
        disposable.clear()
    }

    // route and routeDetailsCell are set before updateView so the fragment renders the selected
    // route, then the list and app bar are hidden behind it.
    fun showRouteDetail(route: Route, routeDetailsCell: RouteDetailsCell?) {
        routeDetail.route = route
        routeDetail.routeDetailsCell = routeDetailsCell
        routeDetail.updateView()
        appbar.visibility = View.GONE
        savedRoutesRV.visibility = View.GONE
        routeDetail.view.visibility = View.VISIBLE
    }

    fun initRoutesAdapter() {
        // The adapter is built only once; later calls leave the existing adapter and its listener
        // in place.
        if (routesAdapter == null) {
            routesAdapter = RoutesAdapter(viewModel)

            routesAdapter?.listener = object : RoutesAdapter.RoutesAdapterListener {
                override fun onSelected(route: Route, routeDetailsCell: RouteDetailsCell?) {
                    showRouteDetail(route, routeDetailsCell)
                }

                override fun onDelete(route: Route) {
                    // Any earlier DialogConfirm is removed in the same transaction that shows the
                    // new one, so at most one confirmation dialog is on screen.
                    val transaction = fragmentManager.beginTransaction()
                    val prev = fragmentManager.findFragmentByTag("DialogConfirm")
                    if (prev != null) {
                        transaction.remove(prev)
                    }

                    val dialog = DialogConfirm()
                    dialog.title = "delete route?"
                    dialog.listener = object : DialogConfirm.DialogConfirmListener {
                        override fun onConfirm(yes: Boolean) {

                            // Answering no leaves everything unchanged; yes restores the list view
                            // at once, before the deletion finishes.
                            if (yes) {

                                routeDetail.view.visibility = View.GONE
                                appbar.visibility = View.VISIBLE
                                savedRoutesRV.visibility = View.VISIBLE

                                // andThen starts deleting the route's locations only after the
                                // route row is deleted; both run on the io scheduler, and the view
                                // model and adapter are updated on the main thread afterwards.
                                routesRepo.deleteRouteById(route.id)
                                    .andThen(locationsRepo.deleteRouteLocations(route.id))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {
                                        viewModel.deleteRoute(route.id)
                                        routesAdapter?.routes = ArrayList(viewModel.filteredRoutes)
                                        routesAdapter?.notifyDataSetChanged()
                                    }
                            }
                        }
                    }
                    dialog.show(transaction, "DialogConfirm")
                }
            }
        }
    }

    override fun onBackPressed() {
        // While the detail is visible, back returns to the list instead of leaving the activity.
        if (routeDetail.view.visibility == View.VISIBLE) {
            routeDetail.view.visibility = View.GONE
            appbar.visibility = View.VISIBLE
            savedRoutesRV.visibility = View.VISIBLE
            // The detail may have renamed the route or changed its transport.
            routesAdapter?.notifyDataSetChanged()
        } else {
            super.onBackPressed()
        }
    }

    // Property initializers run at construction, so this listener already exists when onCreate
    // assigns it to routeDetail.
    val routeDetailListener = object : RouteDetail.RouteDetailListener {
        override fun showRoute(route: Route) {
            val intent = Intent()
            intent.putExtra(routeId, route.id)
            intent.putExtra(RoutesActivity.route, route)
            // The result must be set before finish so the caller receives the route id and route
            // in its activity result.
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        override fun shareRoute(route: Route) {
            // Export works from the id alone.
            Utils.exportToGpx(route.id)
        }

        override fun deleteRoute(route: Route?) {

            // A null route makes delete a no-op and shows no dialog.
            if (route != null) {

                val transaction = fragmentManager.beginTransaction()
                val prev = fragmentManager.findFragmentByTag("DialogConfirm")
                if (prev != null) {
                    transaction.remove(prev)
                }

                val dialog = DialogConfirm()
                dialog.title = "delete route?"
                dialog.listener = object : DialogConfirm.DialogConfirmListener {
                    override fun onConfirm(yes: Boolean) {

                        if (yes) {
                            routeDetail.view.visibility = View.GONE
                            appbar.visibility = View.VISIBLE
                            savedRoutesRV.visibility = View.VISIBLE

                            // Same chain as the list's delete: route first, then its locations,
                            // then the view model removes the id and the adapter gets a fresh
                            // filtered copy.
                            routesRepo.deleteRouteById(route.id)
                                .andThen(locationsRepo.deleteRouteLocations(route.id))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    viewModel.deleteRoute(route.id)
                                    routesAdapter?.routes = ArrayList(viewModel.filteredRoutes)
                                    routesAdapter?.notifyDataSetChanged()
                                }
                        }
                    }
                }
                dialog.show(transaction, "DialogConfirm")
            }
        }
    }
}
