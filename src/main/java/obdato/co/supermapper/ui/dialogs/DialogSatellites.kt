/*
 * Shows how many GPS satellites are visible and how many are used in the fix. The counts refresh
 * each time the repository's satellitesSubject emits a new list.
 */
package obdato.co.supermapper.ui.dialogs

import android.app.DialogFragment
import android.location.GpsSatellite
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import obdato.co.supermapper.R
import obdato.co.supermapper.app.SuperMapper
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.dialog_satellites.view.*

class DialogSatellites : DialogFragment() {
    companion object {
        const val tag = "DialogSatellites"
    }

    private val disposable = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_satellites, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fills both labels with zero counts so they are not blank before the first emission.
        showSatellites(listOf())
        disposable.add(SuperMapper.instance
                .repository
                .satellitesSubject
                .subscribe {
                    showSatellites(it)
                }
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() disposes the subscription but keeps the container usable, so a recreated view
        // can subscribe again. Without it, emissions would reach a destroyed view.
        disposable.clear()
    }

    private fun showSatellites(satellites: List<GpsSatellite>) {
        // Example: four satellites, two of which report usedInFix, give totals of 4 and 2 in the
        // formatted strings.
        var totalSat = satellites.size
        var totalSatUsed = 0
        for (sat in satellites) {
            if (sat.usedInFix()) {
                totalSatUsed += 1
            }
        }
        val satDescSat = resources.getString(R.string.total_satellites, totalSat)
        val satDescFix = resources.getString(R.string.satellites_used_in_fix, totalSatUsed)
        getView().dialogSatSatellites.text = satDescSat
        getView().dialogSatInFix.text = satDescFix
    }
}
