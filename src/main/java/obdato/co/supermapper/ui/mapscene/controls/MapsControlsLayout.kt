/*
 * Builds a horizontal bar of map control buttons from an inflated layout and turns each button
 * press into a ControlsActions value on controlsPublishSubject. The auto-center preference stream
 * drives the center button's label. Outside code calls setRecordBtn to switch the record button
 * between its recording and idle look. Consumers react to presses by subscribing to
 * controlsPublishSubject.
 */
package obdato.co.supermapper.ui.mapscene.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import obdato.co.subtitledbtn.SubtitledButton
import obdato.co.supermapper.R
import obdato.co.supermapper.repos.SharedPrefsRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class MapsControlsLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val TAG = "MapsControlLayout"
    /**
     * A PublishSubject delivers only the actions emitted after a subscriber joins, so presses made
     * before anyone subscribes are lost.
     */
    val controlsPublishSubject: PublishSubject<ControlsActions> = PublishSubject.create()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_controls, this, true)
        this.orientation = HORIZONTAL

        // The preference is read on an io thread, but each update is moved to the main thread
        // before the label is set, because views may only be changed there.
        SharedPrefsRepository.autoCenterRx
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{ it: Boolean ->
                    setCenterBtn(it)
                }

        findViewById<SubtitledButton>(R.id.saveLocationBtn).setOnClickListener {
            controlsPublishSubject.onNext(ControlsActions.saveLocation)
        }

        findViewById<SubtitledButton>(R.id.cameraBtn).setOnClickListener {
            controlsPublishSubject.onNext(ControlsActions.openCamera)
        }

        findViewById<SubtitledButton>(R.id.recordBtn).setOnClickListener {
            controlsPublishSubject.onNext(ControlsActions.recordTrack)
        }

        findViewById<SubtitledButton>(R.id.resetBtn).setOnClickListener {
            controlsPublishSubject.onNext(ControlsActions.centerMap)
        }

        // Returning true consumes the long press, so releasing it does not also emit centerMap.
        findViewById<SubtitledButton>(R.id.resetBtn).setOnLongClickListener {
            controlsPublishSubject.onNext(ControlsActions.toggleCenter)
            true
        }

        findViewById<SubtitledButton>(R.id.menuBtn).setOnClickListener {
            controlsPublishSubject.onNext(ControlsActions.menu)

        }
    }

    /**
     * Both icon and label come from resources: the stop icon and stop text while recording, the
     * record icon and text otherwise.
     */
    fun setRecordBtn(isRecording: Boolean) {
        findViewById<SubtitledButton>(R.id.recordBtn).setImageDrawable(
                if (isRecording) context.getDrawable(R.drawable.ic_stop_black_48dp) else
                context.getDrawable(R.drawable.ic_fiber_manual_record_black_48dp))

        findViewById<SubtitledButton>(R.id.recordBtn).text =
            if (isRecording) context.getString(R.string.stop_recording) else
                context.getString(R.string.record_track)

    }

    fun setCenterBtn(autoCenter: Boolean) {
        findViewById<SubtitledButton>(R.id.resetBtn).text = (if (autoCenter) "Auto Center" else "Center" )
    }
}
