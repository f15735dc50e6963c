/*
 * Mutable holder for a route's length, average speed, idle time and moving time.
 */
package obdato.co.supermapper.dataentities

class RouteStats(var routeLength: Double = 0.0, var avSpeed: Double = 0.0, var idleTime: Long = 0, var movingTime: Long = 0, var route: Route? = null)
