/*
 * Draws a coordinate grid over the map from a GeoGrid. It draws three horizontal and three
 * vertical lines through the canvas centre and the GeoGrid's half-way pixel offsets. It then adds
 * distance labels along the left and top edges, latitude labels at the three horizontal lines, and
 * longitude labels at the centre and west lines. Nothing is drawn until geoGrid is set and its
 * drawGrid flag is true. Every child shape draws with the same caller-supplied Paint in the order
 * shown.
 */
package obdato.co.supermapper.ui.mapscene.mapoverlay.widgets

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point

import obdato.co.supermapper.ui.mapscene.mapsfragment.GeoGrid

class GridOverlay(override var screenDensity: Float) : Shape() {

    /**
     * The caller supplies a new grid here. It stays null until then, and draw does nothing while
     * it is null.
     */
    var geoGrid: GeoGrid? = null
    /**
     * Passed to distanceFormatter to choose metric or non-metric units.
     */
    var metric: Boolean = true
    var style: Paint.Style = Paint.Style.STROKE

    private val horizontalLine = HorizontalLine(screenDensity)
    private val verticalLine = VerticalLine(screenDensity)
    private val latText = LatitudeText(screenDensity)
    private val lonText = LongitudeText(screenDensity)
    private val verticalDistanceText = VerticalDistanceText(screenDensity)
    private val longitudeDist = LongitudeDist(screenDensity)

    override fun draw(
        color: Int,
        paint: Paint,
        canvas: Canvas?,
        screenDensity: Float,
        position: Int,
        angle: Float
    ) {

        if (canvas == null) {
            return
        }
        // The field is copied to a local so one GeoGrid instance is used for the whole pass.
        val geoGrid = this.geoGrid ?: return
        if (!geoGrid.drawGrid) {
            return
        }
        // Keeps the text widgets in step with the density passed to this call. The line widgets
        // take density as a draw argument instead.
        latText.screenDensity = screenDensity
        lonText.screenDensity = screenDensity
        longitudeDist.screenDensity = screenDensity
        verticalDistanceText.screenDensity = screenDensity

        // horizontal lines
        horizontalLine.draw(color, paint, canvas, screenDensity, canvas.height / 2, 0f)
        // For HorizontalLine, the position argument is the y pixel of the line.
        horizontalLine.draw(color, paint, canvas, screenDensity, geoGrid.halfNorthPixels, 0f)
        horizontalLine.draw(color, paint, canvas, screenDensity, geoGrid.halfSouthPixels, 0f)

        // vertical lines
        verticalLine.draw(color, paint, canvas, screenDensity, canvas.width / 2, 0f)
        // For VerticalLine, the position argument is the x pixel of the line.
        verticalLine.draw(color, paint, canvas, screenDensity, geoGrid.halfEastPixels, 0f)
        verticalLine.draw(color, paint, canvas, screenDensity, geoGrid.halfWestPixels, 0f)

        // vertical distances
        run {
            // Distance labels sit at the left edge (x = 0), on the north line and on the south
            // line. The local position shadows the unused draw parameter.
            val formatted = distanceFormatter.format(geoGrid.firstQuaterMeters, metric)
            val text = "${formatted.formattedValue}${formatted.formattedUnit}"
            val position = Point(0, geoGrid.halfNorthPixels)
            verticalDistanceText.draw(canvas, paint, text, position)
        }
        run {
            val formatted = distanceFormatter.format(geoGrid.threeQuatersMeters, metric)
            val text = "${formatted.formattedValue}${formatted.formattedUnit}"
            val position = Point(0, geoGrid.halfSouthPixels)
            verticalDistanceText.draw(canvas, paint, text, position)
        }

        // long distance
        run {
            // A quarter of the horizontal span, truncated toward zero. For example, 2000.0 / 4 =
            // 500 and 2001.0 / 4 = 500.25 → 500.
            val horizontalDistance = (geoGrid.horizontalMeters / 4.0).toInt()
            val formatted = distanceFormatter.format(horizontalDistance, metric)
            val text = "${formatted.formattedValue}${formatted.formattedUnit}"
            val textPosition = Point(
                geoGrid.halfEastPixels,
                0
            )
            // Placed at the top edge (y = 0) on the east line.
            longitudeDist.draw(canvas, paint, text, textPosition)
        }

        // latitude
        run {
            // Three decimals, for example 51.50735 → "51.507". The decimal separator follows the
            // default locale.
            val text = "%.3f".format(geoGrid.centerLatitude)
            val position = Point(0, canvas.height / 2)
            latText.draw(canvas, paint, text, position)
        }
        run {
            val text = "%.3f".format(geoGrid.halfNorthLat)
            val position = Point(0, geoGrid.halfNorthPixels)
            latText.draw(canvas, paint, text, position)
        }
        run {
            val text = "%.3f".format(geoGrid.halfSouthLat)
            val position = Point(0, geoGrid.halfSouthPixels)
            latText.draw(canvas, paint, text, position)
        }

        // longitude
        run {
            // Longitude is labelled only at the centre and west lines, along the top edge.
            val text = "%.3f".format(geoGrid.centerLon)
            val position = Point(canvas.width / 2, 0)
            lonText.draw(canvas, paint, text, position)
        }
        run {
            val text = "%.3f".format(geoGrid.halfWestLon)
            val position = Point(geoGrid.halfWestPixels, 0)
            lonText.draw(canvas, paint, text, position)
        }
    }
}
