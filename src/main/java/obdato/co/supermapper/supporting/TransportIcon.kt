/*
 * Ties a transport type to an icon resource id and a position.
 */
package obdato.co.supermapper.supporting

data class TransportIcon(val transportType: TransportType, val icon: Int, val position: Int)
