/*
 * Shows one saved location in a full-screen, title-less dialog with a transparent background, and
 * lets the user rename it, pick its three emojis, delete it, ask to see it on a map or upload it.
 * Callers assign locationData (or call updateLocation) and hideShowOnMap, and onViewCreated
 * renders the place and wires the emoji chooser, the detail controls and the title editor to the
 * locations repository. Repository calls run on the io scheduler and their results are handled on
 * the main thread. Results leave through three PublishSubjects, and the controls and title
 * subscriptions held in disposable are cleared in onDestroyView.
 */
package obdato.co.supermapper.ui.placesscene

import android.app.Dialog
import android.app.DialogFragment
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast

import obdato.co.emojischooser.Emoji
import obdato.co.emojischooser.EmojiCategory
import obdato.co.emojischooser.EmojiChooserView
import obdato.co.emojischooser.Emojis
import obdato.co.supermapper.R
import obdato.co.supermapper.app.SuperMapper
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.ui.detail.DetailControlsState

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import kotlinx.android.synthetic.main.fragment_location.view.*

class LocationDetailFragment: DialogFragment() {
    companion object {
        val tag = "LocationDetailFragment"
    }
    val TAG = "DetailView"
    // Copied onto the detail controls once, in onViewCreated, so it must be set before the view is
    // created; later changes do not reach the controls.
    var hideShowOnMap = false

    private val disposable = CompositeDisposable()

    // Resolved from the application singleton as soon as the fragment instance is constructed.
    val locRepository =
        SuperMapper
            .instance
            .repository
            .locationsRepo

    // Null until a caller assigns it or calls updateLocation; every handler below does nothing
    // while it is null.
    var locationData: LocationData? = null

    // A PublishSubject keeps no past values, so a subscriber only receives map requests emitted
    // after it subscribes.
    val showLocationSubject: PublishSubject<LocationData> = PublishSubject.create()
    // Emits true after a renamed title has been written to the repository.
    val refreshSubject: PublishSubject<Boolean> = PublishSubject.create()
    // Subscribers receive the location once its row is deleted.
    val deleteSubject: PublishSubject<LocationData> = PublishSubject.create()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_location, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes the held subscriptions but leaves the container usable, so a recreated
        // view can add new ones.
        disposable.clear()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The no-title feature has to be requested before the dialog gets its content, which is
        // why it is done at creation.
        dialog.window.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Size and background are set in onStart because the dialog's window exists by then; the
        // transparent background lets the layout draw to the edges.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))


    }

    // updateLocation fills these slots from the shown place's stored code, so a pick replaces only
    // its own slot.
    var activityEmo = ""
    var placeEmo = ""
    var emotionEmo = ""

    // Overwrites only the slot that matches the emoji's category; an emoji of any other category
    // leaves all three slots unchanged.
    private fun fillSlot(emoji: Emoji) {
        when(emoji.category) {
            EmojiCategory.activity -> {
                activityEmo = emoji.code
            }
            EmojiCategory.emotion -> {
                emotionEmo = emoji.code
            }
            EmojiCategory.places -> {
                placeEmo = emoji.code
            }
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getView().detailDescriptionEmojiChooser.listener = object : EmojiChooserView.EmojiChooserViewListener {
            override fun onEmoji(emoji: Emoji) {
                fillSlot(emoji)

                // With activity slot "a", an empty place slot and emotion slot "e", the stored
                // code is "a__e", so an empty slot still keeps its position between underscores.
                locationData?.let {locationData ->
                    // stored as activity_place_emotion
                    locationData.emojiCode = String.format("%s_%s_%s", activityEmo, placeEmo, emotionEmo)

                    // After the write, updateLocation rebuilds the slots from locationData.emojis
                    // and redraws the description.
                    locRepository
                        .updateLocation(locationData)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { _: Int ->
                            updateLocation(locationData)
                        }
                }

            }
        }

        // Renders a location that was assigned before the view existed, because
        // initDetailDescription returned early at that time.
        locationData?.let {
            initDetailDescription(it)
        }
        getView().detailControls.hideShowOnMap = hideShowOnMap

        disposable.add(
            getView().detailControls.detailControlsSubject
                .subscribe {
                    locationData?.let { locationData ->
                        it?.let { detailState ->
                            when(detailState) {
                                DetailControlsState.edit -> {
                                    // Edit flips both the chooser's visibility and the
                                    // description's edit mode, so the two stay in step only if
                                    // they start in step.
                                    getView().detailDescriptionEmojiChooser.visibility = if (getView().detailDescriptionEmojiChooser.visibility == View.GONE) View.VISIBLE else View.GONE
                                    getView().detailDescription.toggleEdit()
                                }
                                DetailControlsState.delete -> {
                                    // The location is passed to deleteSubject only after the
                                    // repository call emits.
                                    locRepository.deleteUserSavedLocation(locationData)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe {
                                            deleteSubject.onNext(locationData)
                                        }
                                }
                                DetailControlsState.map -> {
                                    showLocationSubject.onNext(locationData)
                                }
                                DetailControlsState.share -> {

                                    // The progress bar stays visible until the upload either
                                    // succeeds or fails; both branches hide it again.
                                    getView().detailProgressBar.visibility = View.VISIBLE

                                    SuperMapper.instance
                                        .repository
                                        .onlineRepo
                                        .uploadLocationWorld(locationData, true)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({
                                            Toast.makeText(activity, "Uploaded!!!", Toast.LENGTH_LONG).show()
                                            getView().detailProgressBar.visibility = View.GONE
                                        },{
                                            Toast.makeText(activity, "Couldn't upload :(", Toast.LENGTH_LONG).show()
                                            getView().detailProgressBar.visibility = View.GONE
                                        })

                                }
                            }
                        }
                    }
                }
        )

        // A title edit is saved at once: the name is set on locationData and written, then the
        // view reloads, title editing stops and refreshSubject fires.
        disposable.add(
            getView().detailDescription
                .titleSubject
                .subscribe { title ->
                    locationData?.let { locationData ->
                        locationData.name = title
                        locRepository
                            .updateLocation(locationData)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { _: Int ->
                                updateLocation(locationData)
                                getView().detailDescription.stopEditingTitle()
                                refreshSubject.onNext(true)

                            }
                    }

                }
        )

    }

    // Resets the chooser and title editing; view is used without a null check, so the view must
    // exist when this is called.
    fun deinit() {

        view.detailDescriptionEmojiChooser.visibility = View.GONE
        view.detailDescription.stopEditingTitle()
    }

    // The slots are cleared first so that a category missing from the new place is left empty
    // rather than keeping the previous place's pick. Codes that getEmojiFromCode does not resolve
    // are dropped, and if two emojis share a category the later one wins.
    fun updateLocation(locationData: LocationData) {
        this.locationData = locationData
        activityEmo = ""
        placeEmo = ""
        emotionEmo = ""
        locationData.emojis.mapNotNull { Emojis.getEmojiFromCode(it) }.forEach { fillSlot(it) }
        initDetailDescription(locationData)

    }

    fun initDetailDescription(locationData: LocationData) {
        // Rendering is skipped before the view exists (onViewCreated renders it then) and when the
        // layout has no description view.
        if (view?.detailDescription == null) {
            return
        }
        view.detailDescription.update(locationData)

        // An empty photoUrl hides the image, so a picture from a previously shown place does not
        // stay visible.
        if (locationData.photoUrl.isNotEmpty()) {
            view.detailImage.loadImage(locationData.photoUrl)
            view.detailImage.visibility = View.VISIBLE
            Log.d("DV", "updated ${view.width}")
        } else {
            view.detailImage.visibility = View.GONE
        }
    }
}
