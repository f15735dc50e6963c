/*
 * A white horizontal bar built from a layout, whose four image buttons each push the matching
 * DetailControlsState into detailControlsSubject for a subscriber to act on. The click listeners
 * are wired only when the view is attached to a window.
 */
package obdato.co.supermapper.ui.detail

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout

import obdato.co.supermapper.R

import io.reactivex.subjects.PublishSubject

class DetailControls(context: Context, attrs:AttributeSet?): LinearLayout(context , attrs)
{
    /**
     * A PublishSubject passes on only the taps made after a subscriber subscribes. Earlier taps
     * are not replayed.
     */
    val detailControlsSubject= PublishSubject.create<DetailControlsState>()
    var hideShowOnMap = false;

    init {
        LayoutInflater.from(context).inflate(R.layout.detail_controls,this,true)
        this.orientation = LinearLayout.HORIZONTAL
        this.setBackgroundColor(Color.WHITE)
    }

    override fun onAttachedToWindow()
    {
        super.onAttachedToWindow()
        // The flag is read once on each attach, so it must be set before attachment to hide the
        // map container.
        if(hideShowOnMap) findViewById<FrameLayout>(R.id.detailMapContainer).visibility = View.GONE
        findViewById<ImageButton>(R.id.detailDelete).setOnClickListener { detailControlsSubject.onNext(DetailControlsState.delete) }
        findViewById<ImageButton>(R.id.detailMap).setOnClickListener { detailControlsSubject.onNext(DetailControlsState.map) }
        findViewById<ImageButton>(R.id.detailShare).setOnClickListener { detailControlsSubject.onNext(DetailControlsState.share) }
        findViewById<ImageButton>(R.id.detailEdit).setOnClickListener { detailControlsSubject.onNext(DetailControlsState.edit) }
    }

}
