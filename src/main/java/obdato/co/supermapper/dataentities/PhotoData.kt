/*
 * Holds a photo's file path, creation time and location fix, and turns it into a LocationData
 * point.
 */
package obdato.co.supermapper.dataentities

data class PhotoData(val absPath: String,
                     val dateCreated: Long,
                     val lat: Double,
                     val lon: Double,
                     val altitude: Double,
                     val speed: Float,
                     val bearing: Float
)

/**
 * dateCreated fills both time and timestamp. The file path becomes photoUrl, and the point is
 * marked saved, with realtime set to "photo".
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
