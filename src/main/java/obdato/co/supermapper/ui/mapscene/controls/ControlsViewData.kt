/*
 * An immutable data holder carrying a single integer, recordBtn, for the controls.
 */
package obdato.co.supermapper.ui.mapscene.controls

data class ControlsViewData(
        val recordBtn: Int
)
