package obdato.co.supermapper.ui.statsscene

import android.app.Activity
import android.app.FragmentTransaction
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.LinearLayout

import obdato.co.supermapper.R
import obdato.co.supermapper.dataentities.Route
import obdato.co.supermapper.supporting.Utils
import obdato.co.supermapper.ui.FiltersFragment
import obdato.co.supermapper.ui.routesscene.RoutesViewModel
import obdato.co.supermapper.ui.routesscene.routedetail.RouteDetail

import io.reactivex.disposables.CompositeDisposable

/**
 * Shows some brief statistics and provides the navigations to the Routed Detail
 * section.
 */
class StatsActivity : AppCompatActivity()
{
    /** View model of this activity */
    lateinit var viewModel: StatsModel

    /** Fragment that shows the filters */
    lateinit var filtersFragment: FiltersFragment

    /** Holds disposable objects */
    val disposable: CompositeDisposable = CompositeDisposable()

    /**
     * On create handles some UI and passes some handlers to the view model.
     */
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stats)

        // Scoped to this activity, so the same model instance comes back after a configuration
        // change.
        viewModel = ViewModelProviders.of(this).get(StatsModel::class.java)

        // Both are handed over before onStart, so the model has its disposable container and
        // update callback before any work begins.
        viewModel.disposable = disposable
        viewModel.updatedHandler = updateHandler

        // Uses the platform fragment manager. The cast throws if the layout lacks a
        // FiltersFragment with this id.
        filtersFragment = fragmentManager.findFragmentById(R.id.fragmentFilters) as FiltersFragment

        // Each filter handler changes the model first and then refreshes, so the redraw sees the
        // new filter.
        filtersFragment.setFilterTimeFromHandler {
            viewModel.from = it
            updateStats()
        }

        filtersFragment.setFilterTimeToHandler {
            viewModel.to = it
            updateStats()
        }

        filtersFragment.setFilterTransportTypeHandler {
            viewModel.transportType = it
            updateStats()
        }

        filtersFragment.setFilterResetHandler {
            viewModel.reset()
            updateStats()
        }

        filtersFragment.setSearchVisible(false)

    }

    /**
     * Called when this activity is started. Passes this
     * event onto the ViewModel.
     */
    override fun onStart()
    {
        super.onStart()
        viewModel.onStart()
    }

    /**
     * Called when this activity stops. Passes this
     * event onto the ViewModel. Also stops all disposable objects.
     */
    override fun onStop()
    {
        super.onStop()
        viewModel.onStop()
        // clear() rather than dispose() keeps the container usable, so subscriptions added after
        // the next onStart are not disposed at once.
        disposable.clear()
    }

    /**
     * Handler for the once the detailed view of the route needs to be shown.
     * Used by numerous statsCells.
     */
    private fun showSelectedRouteDetails(route: Route)
    {
        val detail = RouteDetail()
        val model  = ViewModelProviders.of(this).get(RoutesViewModel::class.java)

        detail.viewModel = model
        detail.route = route

        val transaction: FragmentTransaction = fragmentManager.beginTransaction()
        // Removing any earlier dialog with the same tag keeps at most one route detail on screen.
        val prev =  fragmentManager.findFragmentByTag("RouteDetail")

        if (prev != null)
            transaction.remove(prev)

        detail.listener = object: RouteDetail.RouteDetailListener {
            override fun showRoute(route: Route)
            {
                val data = Intent()
                data.putExtra("routeId", route.id)
                // The caller receives both the id and the full route.
                data.putExtra("route", route)
                setResult(Activity.RESULT_OK, data)
                finish()
            }

            override fun deleteRoute(route: Route?) {}

            override fun shareRoute(route: Route) {}
        }

        detail.show(transaction, "RouteDetail")
    }

    /**
     * Handler for the caller passed to the ViewModel. It responds to the
     * user's request for an update.
     */
    private fun updateStats()
    {
        // Runs before the reads below, which all come from the same view model.
        val routesStats = viewModel.updateStats()

        filtersFragment.setFromText(viewModel.timeFromString)
        filtersFragment.setTimeFrom(viewModel.from)

        filtersFragment.setToText(viewModel.timeToString)
        filtersFragment.setTimeTo(viewModel.to)

        // With no routes the whole cell container is hidden. The count cell is still updated.
        if (viewModel.routesCount == 0)
            findViewById<LinearLayout>(R.id.statsCellsContainer).visibility = View.GONE
        else
            findViewById<LinearLayout>(R.id.statsCellsContainer).visibility = View.VISIBLE

        findViewById<StatsCell>(R.id.statsCellRoutesCount).update(
                "Routes count:", "%d".format(viewModel.routesCount),"")

        val longest: Route? = routesStats.longest

        // When a route is null, its cell keeps its previous text and click listener.
        if (longest != null){
            val longestString = viewModel.formatDistance(longest)
            // Keeps the first ten characters of the formatted date. Throws if that string is
            // shorter.
            val longestDate = Utils.formatDate(longest.timeCreated).substring(0,10)

            findViewById<StatsCell>(R.id.statsCellLongestRoute).update(
                    "Longest Route", longestString, longestDate)

            // Setting the listener replaces the previous one, so a stale route is never opened.
            findViewById<StatsCell>(R.id.statsCellLongestRoute).setOnClickListener {
                showSelectedRouteDetails(longest)
            }
        }

        val maxAverage: Route? = routesStats.maxAverage

        if (maxAverage != null) {
            val maxAverageString = viewModel.formatAverageSpeed(maxAverage)
            val maxAverageDate = Utils.formatDate(maxAverage.timeCreated).substring(0, 10)

            findViewById<StatsCell>(R.id.statsCellMaxAvSpeed).update(
                    "Max Average Speed", maxAverageString, maxAverageDate)

            findViewById<StatsCell>(R.id.statsCellMaxAvSpeed).setOnClickListener {
                showSelectedRouteDetails(maxAverage)
            }

        }

        val maxSpeed: Route? = routesStats.maxSpeed

        if (maxSpeed != null) {
            val maxSpeedString = viewModel.formatMaxSpeed(maxSpeed)
            val maxSpeedDate = Utils.formatDate(maxSpeed.timeCreated).substring(0, 10)

            findViewById<StatsCell>(R.id.statsCellMaxSpeed).update(
                    "Max Speed", maxSpeedString, maxSpeedDate)

            findViewById<StatsCell>(R.id.statsCellMaxSpeed).setOnClickListener {
                showSelectedRouteDetails(maxSpeed)
            }
        }

        val maxMovingTime: Route? = routesStats.maxMovingTime

        if (maxMovingTime != null) {
            val movingTimeString = viewModel.formatMovingTime(maxMovingTime)
            val maxMovingTimeDate = Utils.formatDate(maxMovingTime.timeCreated).substring(0, 10)

            findViewById<StatsCell>(R.id.statsCellMovingTime).update(
                    "Longest Moving Time", movingTimeString, maxMovingTimeDate)

            findViewById<StatsCell>(R.id.statsCellMovingTime).setOnClickListener {
                showSelectedRouteDetails(maxMovingTime)
            }
        }

        val maxDuration: Route? = routesStats.maxDuration

        if (maxDuration != null) {
            val maxDurationString = viewModel.formatMaxDuration(maxDuration)
            val maxDurationDate = Utils.formatDate(maxDuration.timeCreated).substring(0, 10)

            findViewById<StatsCell>(R.id.statsCellLongestTime).update(
                    "Longest Duration", maxDurationString, maxDurationDate)

            findViewById<StatsCell>(R.id.statsCellLongestTime).setOnClickListener {
                showSelectedRouteDetails(maxDuration)
            }
        }
    }

    /** Called by the view model to update the view's relevant items */
    private val updateHandler: () -> Unit = {
        updateStats()
    }

    /**
     * Result id to pass between scenes, the result passed from this
     * activity is one of the routes to be shown.
     */
    companion object {
        /**
         * A request code for startActivityForResult. It must fit in 16 bits, which 0x1497 does.
         */
        const val RESULT_ID = 0x1497
    }
}
