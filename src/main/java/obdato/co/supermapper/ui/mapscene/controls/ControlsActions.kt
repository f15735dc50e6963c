/*
 * Lists the six user actions the map controls bar can emit.
 */
package obdato.co.supermapper.ui.mapscene.controls

enum class ControlsActions{
    saveLocation, openCamera, recordTrack, centerMap, toggleCenter, menu
}
