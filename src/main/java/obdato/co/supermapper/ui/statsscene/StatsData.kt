package obdato.co.supermapper.ui.statsscene

/**
 * Holds a set of statistics for a single route.
 */
data class StatsData(val routeId: Long)
{
    /**
     * Only routeId takes part in equals and hashCode.
     */
    var averageSpeed: Double = 0.0
    var maxSpeed: Double     = 0.0
    var movingTime: Long     = 0
    var totalLength: Double  = 0.0
    var totalTime: Long      = 0

}
