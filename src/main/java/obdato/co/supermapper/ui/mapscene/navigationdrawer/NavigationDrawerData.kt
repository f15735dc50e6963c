/*
 * Names each drawer action NavigationDrawer emits through its subject; the parent picks its
 * response by checking which value arrives.
 */
package obdato.co.supermapper.ui.mapscene.navigationdrawer

enum class NavigationDrawerData{
    savedRoutes,
    savedPlaces,
    mapType,
    showGeoGrid,
    showRangeSlider,
    autoMarkers,
    setKilometers,
    setMiles,
    updateTime,
    gpsProvider,
    accuracy,
    appStyle,
    minDistance,
    screenOn,
    alignBearing,
    showStats
}
