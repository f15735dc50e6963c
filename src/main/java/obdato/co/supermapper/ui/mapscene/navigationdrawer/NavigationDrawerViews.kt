/*
 * Holds the five saved settings NavigationDrawer zips from SharedPrefsRepository and applies in
 * updateView; kilometers false checks miles instead.
 */
package obdato.co.supermapper.ui.mapscene.navigationdrawer

data class NavigationDrawerViews(val checkGeoGrid: Boolean,
                                val checkRangeSlider: Boolean,
                                val checkAutoMarkers: Boolean,
                                val kilometers: Boolean,
                                val bearing: Boolean)
