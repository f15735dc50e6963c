/*
 * Declares an empty controls view model with no state or behavior.
 */
package obdato.co.supermapper.ui.mapscene.controls

class ControlsViewModel() {

}
