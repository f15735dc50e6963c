package obdato.co.supermapper.dataentities

/**
 * Metadata of one photo file, the source for toLocationData.
 */
data class PhotoData(val absPath: String,
                     val dateCreated: Long,
                     val lat: Double,
                     val lon: Double,
                     val altitude: Double,
                     val speed: Float,
                     val bearing: Float
)
