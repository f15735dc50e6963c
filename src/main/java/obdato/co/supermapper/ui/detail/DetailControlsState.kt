/*
 * The actions a tap on a detail control button can emit.
 */
package obdato.co.supermapper.ui.detail

enum class DetailControlsState{
    delete, share, edit, map
}
