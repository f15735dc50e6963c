/*
 * Captures a snapshot of the map's visible region for grid drawing. toGeoGrid reads the GoogleMap
 * projection and the overlay height, converts fixed screen rows and columns to coordinates, and
 * measures spans in metres with Location.distanceBetween. Rows sit at one quarter, one half and
 * three quarters of the overlay height. Columns sit at longitudes that
 * Utils.calculateHalfLongitude derives from the east and west edges and the centre. The result is
 * an immutable value, and its drawGrid flag is passed through unchanged.
 */
package obdato.co.supermapper.ui.mapscene.mapsfragment

import android.graphics.Point
import android.location.Location

import obdato.co.supermapper.supporting.Utils
import obdato.co.supermapper.ui.mapscene.mapoverlay.MapOverlay

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng

/**
 * The halfNorth fields hold the latitude and pixel row at one quarter of the overlay height, and
 * the halfSouth fields hold them at three quarters; all distances are in metres.
 */
data class GeoGrid(
        val centerLatitude: Double,
        val centerLon: Double,
        val halfNorthLat: Double,
        val halfNorthPixels: Int,
        val halfSouthLat: Double,
        val halfSouthPixels: Int,
        val halfEastLon: Double,
        val halfEastPixels: Int,
        val halfWestLon: Double,
        val halfWestPixels: Int,
        val vertMeters: Double,
        val horizontalMeters: Double,
        val firstQuaterMeters: Double,
        val threeQuatersMeters: Double,
        val drawGrid: Boolean
) {
    companion object {
        fun toGeoGrid(
                map: GoogleMap,
                mapOverlay: MapOverlay,
                showGrid: Boolean
        ): GeoGrid {
            val bounds =  map.projection.visibleRegion.latLngBounds
            val center = bounds.center
            val ne = bounds.northeast
            val sw = bounds.southwest

            // Top-left corner of the visible bounds, built from the north edge's latitude and the
            // west edge's longitude.
            val nw = LatLng(ne.latitude, sw.longitude)

            // Integer division: an overlay height of 801 gives 200 here, 400 for the half row and
            // 600 for the three-quarter row.
            val firstQuaterPixels = mapOverlay.height / 4

            // x = 0 is the left edge; only the latitude of this point is used.
            val firstQuaterLatLng = map.projection.fromScreenLocation(
                Point(0, firstQuaterPixels)
            )

            val halfLatLng = map.projection.fromScreenLocation (
                Point(0, mapOverlay.height / 2)
            )

            val threeFourthsLatLng = map.projection.fromScreenLocation(
                Point( 0, (mapOverlay.height * 0.75).toInt())
            )

            // distanceBetween writes the distance to index 0 and the bearing after it, so each
            // first() read must directly follow its own call because the array is reused.
            val distanceResults = floatArrayOf(0f, 0f)

            // Runs down the west edge from north to south, giving the full visible height in
            // metres.
            Location.distanceBetween(
                // lat
                nw.latitude,
                // left
                nw.longitude,
                // lat
                sw.latitude,
                // lon
                sw.longitude,
                // output
                distanceResults
            )
            val verticalMeters =  distanceResults.first()

            // Measures from the quarter row to the half row along the west longitude.
            Location.distanceBetween(
                    // lat
                    firstQuaterLatLng.latitude,
                    // left
                    nw.longitude,
                    // lat
                    halfLatLng.latitude,
                    // lon
                    nw.longitude,
                    // output
                    distanceResults
            )

            val firstQuatersMeter = distanceResults.first().toDouble()

            Location.distanceBetween(
                    // lat
                    halfLatLng.latitude,
                    // left
                    nw.longitude,
                    // lat
                    threeFourthsLatLng.latitude,
                    // lon
                    nw.longitude,
                    // output
                    distanceResults)
            val threeFourthsMeter = distanceResults.first().toDouble()

            val widthResults = floatArrayOf(0f, 0f)

            // Runs along the top edge from west to east, giving the visible width.
            Location.distanceBetween(
                // lat
                nw.latitude,
                // left
                nw.longitude,
                // lat
                ne.latitude,
                // lon
                ne.longitude,
                // output
                widthResults
            )
            val  horizontalMeters = widthResults.first()



            val centerLon = center.longitude

            val westLon = sw.longitude
            val eastLon = ne.longitude

            val halfEastLon = Utils.calculateHalfLongitude(eastLon, centerLon)
            val halfWestLon = Utils.calculateHalfLongitude(westLon, centerLon)

            // Only the x coordinate is kept, so the latitude passed in does not affect the result.
            val halfEastScreenPoint = map.projection.toScreenLocation(LatLng(0.0, halfEastLon))
            val halfWestScreenPoint = map.projection.toScreenLocation(LatLng(0.0, halfWestLon))

            return GeoGrid(
                    centerLatitude = center.latitude,
                    centerLon = centerLon,
                    halfNorthLat = firstQuaterLatLng.latitude,
                    halfNorthPixels = firstQuaterPixels,
                    halfSouthLat = threeFourthsLatLng.latitude,
                    halfSouthPixels = (mapOverlay.height * 0.75).toInt(),
                    halfEastLon = halfEastLon,
                    halfEastPixels = halfEastScreenPoint.x,

                    halfWestLon = halfWestLon,
                    halfWestPixels = halfWestScreenPoint.x,

                    vertMeters = verticalMeters.toDouble(),
                    horizontalMeters = horizontalMeters.toDouble(),

                    firstQuaterMeters = firstQuatersMeter,
                    threeQuatersMeters = threeFourthsMeter,

                    drawGrid = showGrid
            )
        }
    }
}
