/*
 * Shows the saved places in a one-column list that can be narrowed by a time range and search
 * text, and opens a detail view in place for places that have a photo. In onCreate the retained
 * LocationsViewModel is handed this activity's CompositeDisposable, loadedHandler and the places
 * repository, and the adapter and FiltersFragment callbacks are wired to it. onResume subscribes
 * to the view model's and detail fragment's subjects, and onPause clears them all, so those
 * subscriptions live only while the screen is resumed. Each row menu's four actions reach the
 * activity through the adapter's handler lambdas.
 */
package obdato.co.supermapper.ui.placesscene

import android.app.Dialog
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import obdato.co.emojischooser.EmojiCategory
import obdato.co.emojischooser.Emojis
import obdato.co.emojischooser.EmojisLinearLayout
import obdato.co.supermapper.app.SuperMapper
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.supporting.Utils
import obdato.co.supermapper.ui.FiltersFragment
import obdato.co.supermapper.ui.dialogs.DialogViews
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class LocationsActivity : AppCompatActivity() {
    val TAG = "LocationsActivity"
    /**
     * Shared with the view model, so whatever it adds here is also dropped by onPause. clear(),
     * unlike dispose(), leaves the container usable, which lets onResume add again after each
     * pause.
     */
    val disposable = CompositeDisposable()

    companion object {
        const val LOCATION = "LOCATION"
        const val LOCATION_ID = "LOCATION_ID"
        const val RESULT = 234
    }

    lateinit var locationDetailFragment: LocationDetailFragment
    lateinit var viewModel: LocationsViewModel
    private lateinit var locationsAdapter: LocationsAdapter

    lateinit var filtersFragment: FiltersFragment




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(obdato.co.supermapper.R.layout.activity_locations)

        val fragmentManager = getFragmentManager()
        locationDetailFragment = fragmentManager.findFragmentById(obdato.co.supermapper.R.id.fragmentLocation) as LocationDetailFragment

        viewModel = ViewModelProviders.of(this).get(LocationsViewModel::class.java)
        // The view model outlives a configuration change, so these three are set on every onCreate
        // to point it at this instance rather than a destroyed one.
        viewModel.disposable = disposable
        // loadedHandler reads filtersFragment, which is only assigned further down, so the view
        // model must not call it before onCreate reaches that assignment.
        viewModel.loadedHandler = loadedHandler
        viewModel.locationsRepo = SuperMapper.instance.repository.locationsRepo
        // Hidden at start; only openLocationHandler shows it, and back press or a delete hides it
        // again.
        locationDetailFragment.view.visibility = View.GONE


        // A span count of 1 makes the grid behave as a plain vertical list.
        val layoutManager = GridLayoutManager(this, 1);
        locationsAdapter = LocationsAdapter()
        // Passed down so the cell's emoji bitmap is sized for this screen's density; the adapter
        // uses 1.0 until this runs.
        locationsAdapter.density = getResources().getDisplayMetrics().density
        // A place with a photo opens in the detail fragment on this screen; one with an empty
        // photoUrl goes to the view model's showLocation instead.
        locationsAdapter.openLocationHandler = { data ->
            if (data.photoUrl.isNotEmpty()) {

                locationDetailFragment.view.visibility = View.VISIBLE
                locationDetailFragment.updateLocation(data)
            } else {
                viewModel.showLocation(data, this@LocationsActivity)
            }
        }
        locationsAdapter.deleteLocationHandler = { data ->
            viewModel.showDeleteLocationDialog(data, this@LocationsActivity)

        }
        // The dialog emits the edited place; each emission is written through the repository on
        // the io thread, and the list is rebound on the main thread once the update returns its
        // count.
        locationsAdapter.editLocationHandler = { data ->
            disposable.add(
                    DialogViews.showDialogSaveLocation(data, this@LocationsActivity, this.getString(obdato.co.supermapper.R.string.ok))
                            .subscribe { editedData ->
                                viewModel.locationsRepo.updateLocation(editedData)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe { _: Int ->
                                            locationsAdapter.notifyDataSetChanged()
                                            Log.d(TAG, "updated location")
                                        }
                            }
            )
        }
        // Shares as the detail's share does: upload, then a toast.
        locationsAdapter.shareLocationHandler = { data ->
            SuperMapper.instance.repository.onlineRepo.uploadLocationWorld(data, true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Success and failure each end in a toast; nothing else on this screen
                        // changes.
                        Toast.makeText(this, "Uploaded!!!", Toast.LENGTH_LONG).show()
                    }, {
                        Toast.makeText(this, "Couldn't upload :(", Toast.LENGTH_LONG).show()
                    })
        }


        // The adapter and layout manager go on the same RecyclerView, looked up twice by its id.
        findViewById<RecyclerView>(obdato.co.supermapper.R.id.locationsRV).setAdapter(locationsAdapter);
        findViewById<RecyclerView>(obdato.co.supermapper.R.id.locationsRV).setLayoutManager(layoutManager);



        filtersFragment = fragmentManager.findFragmentById(obdato.co.supermapper.R.id.fragmentFilters) as FiltersFragment

        // Each filter change stores its value in the view model and re-renders through updateUI,
        // which does not rewrite the From/To labels.
        filtersFragment.filterTimeFromHandler = { timeInMillis ->
            viewModel.from = timeInMillis
            updateUI()
        }
        filtersFragment.filterTimeToHandler = { timeInMillis ->
            viewModel.to = timeInMillis
            updateUI()
        }
        filtersFragment.filterSearchHandler = { searchText ->
            viewModel.searchText = searchText
            updateUI()
        }
        // Reset goes through loadedHandler instead of updateUI because the reset range must also
        // be pushed back into the filter's labels and pickers.
        filtersFragment.filterResetHandler = {
            viewModel.reset()
            // As a load does, so the From/To labels show the reset range too.
            loadedHandler(viewModel.getFilteredLocations())
        }

        // On this screen the filter bar offers search text but hides the transport choice.
        filtersFragment.searchVisible = true
        filtersFragment.transportVisible = false


    }

    /**
     * Re-reads the filtered list from the view model's current from, to and searchText and rebinds
     * every row.
     */
    fun updateUI() {
        showLocations(viewModel.getFilteredLocations())
    }
    /**
     * Used both as the view model's load callback and by reset: it copies the view model's range
     * into the filter bar's text and time pickers, then shows the given list.
     */
    val loadedHandler = { locations: List<LocationData> ->
        filtersFragment.setFromText(viewModel.timeFromString)
        filtersFragment.setToText(viewModel.timeToString)
        filtersFragment.setTimeTo(viewModel.to)
        filtersFragment.setTimeFrom(viewModel.from)
        showLocations(locations)
    }

    override fun onResume() {
        super.onResume()
        // Added afresh on every resume because onPause cleared the previous ones, so subscriptions
        // do not pile up across pause/resume cycles.
        disposable.add(viewModel.refreshSubject.subscribe {
            locationsAdapter.locations = viewModel.getFilteredLocations()
            locationsAdapter.notifyDataSetChanged()
        })
        // The detail fragment asks to show a place on the map; the view model handles it as for a
        // photo-less row.
        disposable.add(locationDetailFragment.showLocationSubject.subscribe {
            viewModel.showLocation(it, this)

        })

        // The detail fragment's own refresh re-reads the filtered list the same way as the view
        // model's refresh does.
        disposable.add(locationDetailFragment.refreshSubject.subscribe {
            locationsAdapter.locations = viewModel.getFilteredLocations()
            locationsAdapter.notifyDataSetChanged()
        })

        // A place deleted in the detail leaves the list as in the row menu's delete, and the
        // detail closes.
        disposable.add(locationDetailFragment.deleteSubject.subscribe { deleted ->
            viewModel.allLocations = viewModel.allLocations.filter { it.id != deleted.id }
            // Emitting here runs the refreshSubject subscriber above, which rebuilds the adapter's
            // list from the trimmed allLocations.
            viewModel.refreshSubject.onNext(true)
            // Same close sequence as a back press: deinit the fragment first, then hide its view.
            locationDetailFragment.deinit()
            locationDetailFragment.view.visibility = View.GONE
        })
    }

    /**
     * Replaces the whole list and rebinds all rows; there are no per-item change notifications.
     */
    fun showLocations(locations: List<LocationData>) {
        locationsAdapter.locations = locations
        locationsAdapter.notifyDataSetChanged()
    }


    override fun onPause() {
        super.onPause()
        // Disposes every subscription held, including the view model's, since they share this
        // container.
        disposable.clear()
    }


    /**
     * With the detail open, back only closes it; a second back leaves the activity.
     */
    override fun onBackPressed() {
        if (locationDetailFragment.view.visibility == View.VISIBLE) {
            locationDetailFragment.deinit()
            locationDetailFragment.view.visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The four handlers are lateinit and must be set before any menu item is clicked, or the
     * click throws UninitializedPropertyAccessException.
     */
    internal class LocationsAdapter() : RecyclerView.Adapter<LocationsAdapter.ViewHolder>() {
        lateinit var deleteLocationHandler: (LocationData) -> Unit
        lateinit var openLocationHandler: (LocationData) -> Unit
        lateinit var editLocationHandler: (LocationData) -> Unit
        lateinit var shareLocationHandler: (LocationData) -> Unit
        /**
         * Always replaced as a whole by the activity, followed by notifyDataSetChanged.
         */
        var locations = emptyList<LocationData>()
        var density: Float = 1.0F

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v = LayoutInflater.from(parent.context)
                    .inflate(obdato.co.supermapper.R.layout.cell_location, parent, false)

            return ViewHolder(v)
        }

        override fun getItemCount() = locations.size

        /**
         * The click listener is set again on every bind and captures this position's place, so a
         * recycled holder's menu acts on the place it currently shows.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {


            val location = locations[position]
            holder.cellTime.text = Utils.formatDate(location.timestamp)
            holder.cellName.text = location.name

            holder.cellLocationMenu.setOnClickListener {
                Log.d("ViewHolder", "showMenu")
                // A new dialog is built for each menu tap; each of its four options calls its
                // handler and then dismisses it.
                val dialog = Dialog(holder.cellLocationMenu.context)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(obdato.co.supermapper.R.layout.dialog_place)
                dialog.findViewById<LinearLayout>(obdato.co.supermapper.R.id.dialogPlaceEdit).setOnClickListener {
                    Log.d("ViewHolder", "should edit")
                    editLocationHandler(location)
                    dialog.dismiss()
                }

                dialog.findViewById<LinearLayout>(obdato.co.supermapper.R.id.dialogPlaceShare).setOnClickListener {
                    Log.d("ViewHolder", "should dialogPlaceShare")
                    shareLocationHandler(location)
                    dialog.dismiss()
                }
                dialog.findViewById<LinearLayout>(obdato.co.supermapper.R.id.dialogPlaceMap).setOnClickListener {
                    Log.d("ViewHolder", "should dialogPlaceMap")
                    openLocationHandler(location)
                    dialog.dismiss()
                }
                dialog.findViewById<LinearLayout>(obdato.co.supermapper.R.id.dialogPlaceDelete).setOnClickListener {
                    Log.d("ViewHolder", "should delete")
                    deleteLocationHandler(location)
                    dialog.dismiss()
                }
                dialog.show()
            }
            // Visibility is set in both branches because holders are recycled and may still carry
            // the previous place's state.
            if (location.photoUrl.isNotEmpty()) {
                val requestOptions = RequestOptions()
                        .transforms(CenterCrop(), RoundedCorners(16))

                Glide.with(holder.cellIV.context)
                        .load(location.photoUrl)
                        .thumbnail(0.1f)
                        .apply(requestOptions)
                        .into(holder.cellIV)
                holder.cellIV.visibility = View.VISIBLE
            } else {
                // Clearing cancels any load still pending for this view, so a recycled cell does
                // not later show the previous place's photo.
                Glide.with(holder.cellIV.context).clear(holder.cellIV)
                holder.cellIV.visibility = View.GONE
            }

            // Only the first emotion-category emoji is shown on the cell
            val emojis = location.emojis.map { Emojis.getEmojiFromCode(it) }.filterNotNull().filter { it.category == EmojiCategory.emotion }
             if (emojis.isNotEmpty()){
                 holder.cellLocationEmojiIV.visibility = View.VISIBLE
                 holder.cellLocationEmojiIV.setImageBitmap(emojis.first().getBitmap(35,holder.cellLocationEmojiIV.context,density))

             } else {
                 holder.cellLocationEmojiIV.visibility = View.GONE
             }


        }

        /**
         * Each view is looked up once per holder; the !! makes construction throw if cell_location
         * lacks any of these ids.
         */
        class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val cellName = itemView.findViewById<TextView>(obdato.co.supermapper.R.id.cellLocationName)!!
            val cellTime = itemView.findViewById<TextView>(obdato.co.supermapper.R.id.cellLocationTime)!!
            val cellIV = itemView.findViewById<ImageView>(obdato.co.supermapper.R.id.cellLocationIV)!!
            val cellEmoji = itemView.findViewById<TextView>(obdato.co.supermapper.R.id.cellLocationEmojis)!!
            val cellLocationMenu = itemView.findViewById<ImageButton>(obdato.co.supermapper.R.id.cellLocationMenu)!!
            val cellLocationEmojisLL = itemView.findViewById<EmojisLinearLayout>(obdato.co.supermapper.R.id.cellLocationEmojisLL)!!
            val cellLocationEmojiIV = itemView.findViewById<ImageView>(obdato.co.supermapper.R.id.cellLocationEmojiIV)!!
            val cellLocationTitleDateContainer = itemView.findViewById<LinearLayout>(obdato.co.supermapper.R.id.cellLocationTitleDateContainer)!!
        }
    }
}
