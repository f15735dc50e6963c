/*
 * Loads saved locations when a LocationsRepo is assigned and serves a view of them narrowed by
 * time range and search text. The load runs on an io thread and delivers on the main thread, where
 * it sets the full list and time bounds, then calls loadedHandler. Choosing a location returns it
 * to the calling activity, and deleting one goes through a confirmation dialog and then emits on
 * refreshSubject.
 */
package obdato.co.supermapper.ui.placesscene

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Intent
import android.view.Window
import android.widget.Button
import android.widget.TextView

import obdato.co.supermapper.R
import obdato.co.supermapper.app.SuperMapper
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.repos.LocationsRepo
import obdato.co.supermapper.ui.ViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.Locale

class LocationsViewModel(application: Application): ViewModel(application){

    /**
     * Emits true after a deletion so subscribers know to read the filtered list again.
     */
    val refreshSubject = PublishSubject.create<Boolean>()
    var allLocations: List<LocationData> = emptyList()
    /**
     * Must be set before a repo is assigned and a non-empty load completes, since reading it unset
     * throws UninitializedPropertyAccessException.
     */
    lateinit var loadedHandler: (data:List<LocationData>)->Unit
    var locationsRepo: LocationsRepo = SuperMapper.instance.repository.locationsRepo
    // Assigning a repo only loads its saved locations; the stored repo stays as it is
    set(value) {
        disposable.add(
            value.getUserSavedLocations(0L, System.currentTimeMillis())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{ list ->
                    if(list.isNotEmpty()){
                        allLocations = list
                        setFilteredLocations(list)
                        // The first item's timestamp becomes the upper bound and the last item's
                        // the lower, so the list is treated as newest first, and the NotFiltered
                        // fields keep these starting bounds.
                        to = list.first().timestamp
                        from = list.last().timestamp
                        timeFromNotFiltered = from
                        timeToNotFiltered = to
                        loadedHandler(list)
                    }
                }
        )
    }
    private var filteredLocations: List<LocationData> = emptyList()
    fun setFilteredLocations(data:List<LocationData>){
        filteredLocations = data
    }

    /**
     * Recomputes from allLocations on each call, inclusive at both bounds and case-insensitive on
     * name; for example, timestamps 100, 200 and 300 with from 150 and to 300 keep the last two.
     */
    fun getFilteredLocations():List<LocationData>{
        return allLocations.filter {
            it.timestamp >= from &&
                    it.timestamp <= to &&
                        it.name.toLowerCase().contains(searchText.toLowerCase())
        }
    }


    fun showLocation(location: LocationData, activity: Activity){
        val intent = Intent()
        // Finishing with RESULT_OK hands both the id and the whole location back to the activity
        // that started this one for a result.
        intent.putExtra("LOCATION_ID", location.id)
        intent.putExtra("LOCATION", location)

        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    fun showDeleteLocationDialog(location: LocationData, activity: Activity){
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_confirm)

        dialog.findViewById<TextView>(R.id.dialogConfirmTitle).text = String.format(Locale.getDefault(),
        "Delete %s ?", location.name)

        dialog.findViewById<Button>(R.id.dialogConfirmYes).setOnClickListener {
            locationsRepo.deleteUserSavedLocation(location)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Runs only after the repo reports success, so a failed delete leaves the list and
                // dialog as they were.
                allLocations = allLocations.filter { it.id != location.id }
                dialog.dismiss()
                refreshSubject.onNext(true)
            }
        }

        dialog.findViewById<Button>(R.id.dialogConfirmNo).setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }
}
