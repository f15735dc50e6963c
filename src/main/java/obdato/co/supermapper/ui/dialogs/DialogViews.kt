/*
 * Builds the app's modal confirmation dialogs and reports the user's choice back to callers
 * reactively. The save-location dialog is a tagged fragment whose result comes back through the
 * fragment's own subject. The marker dialogs are plain dialogs wrapped in observables that emit
 * the marker on yes and just complete on no. The delete-all dialog does the work itself: it clears
 * saved locations through the repository and ties that work to the caller's composite disposable.
 */
package obdato.co.supermapper.ui.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.Button
import android.widget.TextView
import obdato.co.supermapper.R
import obdato.co.supermapper.app.SuperMapper
import obdato.co.supermapper.dataentities.LocationData
import com.google.android.gms.maps.model.Marker
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class DialogViews(var activity: Activity) {


    companion object {
        fun showDialogSaveLocation(location: LocationData, activity: Activity, title: String = ""): PublishSubject<LocationData> {
            val ft = activity.fragmentManager.beginTransaction()
            // Any earlier dialog under the same tag is removed in the same transaction, so
            // repeated calls leave only one save dialog showing.
            val prev = activity.fragmentManager.findFragmentByTag("DialogSaveLocation")
            if (prev != null) ft.remove(prev)
            val newFragment = DialogSaveLocation()
            newFragment.location = location
            newFragment.addBtnTitle = title
            // The subject is taken before show so the caller has the fragment's subject to
            // subscribe to.
            val saveLocationSubject = newFragment.saveLocationSubject
            newFragment.show(ft, "DialogSaveLocation")
            return saveLocationSubject
        }

        fun showDialogChangeDestination(marker: Marker, activity: Activity): Observable<Marker> {
            // Nothing is shown until subscription, and each subscriber gets its own new dialog
            // because the dialog is built inside the create block.
            return Observable.create { emitter ->
                val popup = Dialog(activity)
                popup.requestWindowFeature(Window.FEATURE_NO_TITLE)
                popup.setContentView(R.layout.dialog_manage_destination)

                val okButton = popup.findViewById(R.id.dialog_manage_yes) as Button
                val cancelButton = popup.findViewById(R.id.dialog_manage_no) as Button

                okButton.setOnClickListener {
                    // The marker is emitted before completion, because items sent after onComplete
                    // are dropped.
                    emitter.onNext(marker)
                    popup.dismiss()
                    emitter.onComplete()
                }

                // Cancelling completes without an item, so subscribers see an empty stream rather
                // than an error.
                cancelButton.setOnClickListener {
                    popup.dismiss()
                    emitter.onComplete()
                }
                popup.show()
            }

        }

        fun showDialogRemoveMarker(marker: Marker, activity: Activity): Observable<Marker> {
            return Observable.create { emitter ->
                val popup = Dialog(activity)
                popup.requestWindowFeature(Window.FEATURE_NO_TITLE)
                popup.setContentView(R.layout.dialog_remove_destination)
                val title = popup.findViewById(R.id.dialog_remove_marker_title) as TextView
                // The prompt shows the marker's own title.
                title.text = marker.title
                val okButton = popup.findViewById(R.id.dialog_remove_yes) as Button
                val cancelButton = popup.findViewById(R.id.dialog_remove_no) as Button

                okButton.setOnClickListener {
                    emitter.onNext(marker)
                    popup.dismiss()
                    emitter.onComplete()
                }

                cancelButton.setOnClickListener {
                    popup.dismiss()
                    emitter.onComplete()
                }

                popup.show()
            }
        }

        /**
         * Unlike the other helpers, this returns nothing, and confirming deletes every saved
         * location directly.
         */
        fun showDeleteAllDialog(context: Context, disposable: CompositeDisposable) {
            val popup = Dialog(context)
            popup.requestWindowFeature(Window.FEATURE_NO_TITLE)
            popup.setContentView(R.layout.dialog_confirm)
            val title = popup.findViewById(R.id.dialogConfirmTitle) as TextView
            title.text = context.getString(R.string.delete_all_saved_places)

            val okButton = popup.findViewById(R.id.dialogConfirmYes) as Button
            okButton.setOnClickListener {
                // Deletion runs on the IO scheduler, and the dialog closes on the main thread once
                // it reports back. Adding it to the caller's disposable lets that owner cancel it.
                disposable.add(SuperMapper.instance.repository.locationsRepo.deleteAllLocations()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            popup.dismiss()
                        }))
            }
            val cancelButton = popup.findViewById(R.id.dialogConfirmNo) as Button
            // Cancel only closes the dialog, and no repository work starts.
            cancelButton.setOnClickListener {
                popup.dismiss()
            }
            popup.show()
        }
    }


}
