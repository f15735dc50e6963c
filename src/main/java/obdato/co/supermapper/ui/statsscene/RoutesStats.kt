/*
 * Holds the route behind each record; every field is nullable, so any record may be absent.
 */
package obdato.co.supermapper.ui.statsscene

import obdato.co.supermapper.dataentities.Route

data class RoutesStats(
        val longest: Route?,
        val maxSpeed: Route?,
        val maxDuration: Route?,
        val maxAverage: Route?,
        val maxMovingTime: Route?)
