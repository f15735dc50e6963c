/*
 * Shows one saved location in a detail panel and turns user actions into repository writes.
 * updateLocation stores the current LocationData, splits its emoji list into three category slots
 * and refreshes the description and image. Until it has been called, locationData is null and
 * nothing is saved. onAttachedToWindow wires up the emoji chooser, the control bar's state stream
 * and the title stream. Each successful save calls updateLocation again, so the slots and views
 * follow the stored record. Subscriptions kept in disposable are cleared on detach and made again
 * on the next attach.
 */
package obdato.co.supermapper.ui.detail

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast

import obdato.co.emojischooser.Emoji
import obdato.co.emojischooser.EmojiCategory
import obdato.co.emojischooser.EmojiChooserView
import obdato.co.emojischooser.Emojis
import obdato.co.supermapper.R
import obdato.co.supermapper.app.SuperMapper
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.repos.LocationsRepo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class DetailView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    //region Vars
    val TAG = "DetailView"

    /**
     * Holds the control-bar and title subscriptions made on attach. clear() on detach disposes
     * them but keeps the container usable, so a later attach can add new ones.
     */
    val disposable = CompositeDisposable()
    /**
     * Read once at construction from the app singleton, so SuperMapper.instance must be set up
     * before this view is inflated.
     */
    val locRepository: LocationsRepo = SuperMapper.instance.repository.locationsRepo

    /**
     * Stays null until updateLocation is first called. The handlers below read null as "nothing
     * shown" and skip saving.
     */
    var locationData: LocationData? = null

    /**
     * Emits the shown location when the map control is pressed. A PublishSubject gives nothing to
     * subscribers that arrive after an emission.
     */
    val showLocationSubject: PublishSubject<LocationData> = PublishSubject.create<LocationData>()

    /**
     * updateLocation fills these parts from the shown location's stored code, so a pick replaces
     * only its own part.
     */
    private var activityEmo : String = ""
    private var placeEmo : String = ""
    private var emotionEmo : String = ""
    //endregion

    //region Init
    init {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        // Passing true for attachToRoot puts the layout's views under this FrameLayout, which is
        // what lets the findViewById calls below find them.
        inflater.inflate(R.layout.detail_view, this, true)
    }
    //endregion

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Assigning listener replaces any earlier one, so repeated attaches leave a single chooser
        // listener with nothing to dispose.
        findViewById<EmojiChooserView>(R.id.detailDescriptionEmojiChooser)
                .listener = object : EmojiChooserView.EmojiChooserViewListener {
                    override fun onEmoji(emoji: Emoji) {
                        // An emoji outside these three categories changes no slot, but the code
                        // below is still rebuilt and saved.
                        when (emoji.category) {
                            EmojiCategory.places -> placeEmo = emoji.code
                            EmojiCategory.activity -> activityEmo = emoji.code
                            EmojiCategory.emotion -> emotionEmo = emoji.code
                        }
                        val l = locationData
                        if (l != null) {
                            // The three parts join in activity, place, emotion order, and an
                            // unpicked part stays empty: with only a place code P picked, the
                            // stored code is "_P_".
                            // The shared LocationData is changed in place before saving, so
                            // anything else holding it sees the new code even if the save fails.
                            l.emojiCode = String.format("%s_%s_%s", activityEmo, placeEmo, emotionEmo)
                            // On success the saved record goes back through updateLocation, which
                            // re-splits its emojis into the slots and redraws the description.
                            locRepository.updateLocation(l)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe { _: Int -> updateLocation(l)}
                        }
                    }
                }
        disposable.add(
            findViewById<DetailControls>(R.id.detailControls).detailControlsSubject
                    .subscribe {
                        // Control events that arrive before any location is shown are dropped.
                        val ld = locationData ?: return@subscribe
                        if(it == null) return@subscribe
                        when(it) {
                            DetailControlsState.map -> {
                                showLocationSubject.onNext(ld)
                            }
                            DetailControlsState.edit -> {
                                val emojiChooser = findViewById<EmojiChooserView>(R.id.detailDescriptionEmojiChooser)
                                // The edit control flips the chooser between GONE and VISIBLE and
                                // toggles the description's edit mode in the same step, so the two
                                // stay in step only while they start in step.
                                if(emojiChooser.visibility == View.GONE) {
                                    findViewById<EmojiChooserView>(R.id.detailDescriptionEmojiChooser)
                                            .visibility = View.VISIBLE
                                }
                                else {
                                    findViewById<EmojiChooserView>(R.id.detailDescriptionEmojiChooser)
                                            .visibility = View.GONE
                                }
                                findViewById<DetailDescription>(R.id.detailDescription).toggleEdit()
                            }
                            DetailControlsState.share -> {
                                val progressBar = findViewById<ProgressBar>(R.id.detailProgressBar)
                                // The progress bar is shown before the upload starts and is hidden
                                // again in both the success and the error callback.
                                progressBar.visibility = View.VISIBLE
                                SuperMapper.instance.repository.onlineRepo.uploadLocationWorld(
                                        ld, true)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({
                                            Toast.makeText(context, "Uploaded!!!", Toast.LENGTH_LONG).show()
                                            findViewById<ProgressBar>(R.id.detailProgressBar).visibility = View.GONE
                                        }, {
                                            Toast.makeText(context, "Couldn't upload :(", Toast.LENGTH_LONG).show()
                                            findViewById<ProgressBar>(R.id.detailProgressBar).visibility = View.GONE

                                        })
                            }
                            DetailControlsState.delete -> {
                                // The delete is subscribed with an empty callback, so nothing here
                                // refreshes this view or clears locationData after the removal.
                                locRepository.deleteUserSavedLocation(ld)
                                        .subscribeOn(Schedulers.io())
                                        .subscribeOn(AndroidSchedulers.mainThread())
                                        .subscribe {}
                            }
                        }
                    })

        disposable.add(
                findViewById<DetailDescription>(R.id.detailDescription)
                        .titleSubject
                        .subscribe {
                            val l = locationData ?: return@subscribe
                            // The new title is written into the shared LocationData before the
                            // save, the same way the emoji code is.
                            l.name = it
                            locRepository.updateLocation(l)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe { _: Int ->
                                        updateLocation(l)
                                        // Title editing ends only after the save succeeds and the
                                        // view has been refreshed from the saved record.
                                        findViewById<DetailDescription>(R.id.detailDescription).stopEditingTitle()
                                    }


                        })
    }

    override fun onDetachedFromWindow() {
        // clear() is used instead of dispose() so the same container can take the subscriptions
        // made on the next attach.
        disposable.clear()
        super.onDetachedFromWindow()
    }

    /**
     * Resets only the editing UI by hiding the chooser and ending title editing. locationData and
     * the emoji slots keep their values.
     */
    fun deinit() {
        findViewById<EmojiChooserView>(R.id.detailDescriptionEmojiChooser).visibility = View.GONE
        findViewById<DetailDescription>(R.id.detailDescription).stopEditingTitle()
    }

    fun updateLocation(locationData: LocationData) {
        this.locationData = locationData
        // Codes with no matching Emoji are dropped. If several codes share a category, find keeps
        // the first one, so codes P1 and P2 for places give placeEmo = P1.
        val emojis = locationData.emojis.mapNotNull { Emojis.getEmojiFromCode(it) }
        activityEmo = emojis.find { it.category == EmojiCategory.activity }?.code ?: ""
        placeEmo = emojis.find { it.category == EmojiCategory.places }?.code ?: ""
        emotionEmo = emojis.find { it.category == EmojiCategory.emotion }?.code ?: ""
        findViewById<DetailDescription>(R.id.detailDescription).update(locationData)
        // An empty photoUrl hides the image view instead of loading anything.
        if(locationData.photoUrl.length > 0) {
            findViewById<DetailImage>(R.id.detailImage).loadImage(locationData.photoUrl)
            findViewById<DetailImage>(R.id.detailImage).visibility = View.VISIBLE
            Log.d("DV", "updated ${width}")
        }
        else {
            findViewById<DetailImage>(R.id.detailImage).visibility = View.GONE
        }
    }
}
