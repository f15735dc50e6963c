@file:JvmName("PhotoDataKt")

package obdato.co.supermapper.dataentities

/**
 * dateCreated fills both time and timestamp. The result is flagged as saved, with realtime
 * "photo".
 */
fun PhotoData.toLocationData(): LocationData {
    return LocationData().also {
        it.time = dateCreated
        it.timestamp = dateCreated
        it.latitude = lat
        it.longitude = lon
        it.photoUrl = absPath
        it.savedLocation = true
        it.altitude = altitude
        it.realtime = "photo"
        it.bearing = bearing
        it.speed = speed
    }
}
