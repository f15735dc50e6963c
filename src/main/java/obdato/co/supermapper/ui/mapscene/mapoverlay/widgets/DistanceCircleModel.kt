/*
 * Stateless helpers that shift a screen coordinate along one axis by a distance for a compass
 * direction. They place the ring's spokes and label.
 */
package obdato.co.supermapper.ui.mapscene.mapoverlay.widgets

import obdato.co.supermapper.ui.mapscene.mapoverlay.MapOverlay

object DistanceCircleModel {

    fun endX(startX: Float, distance: Float, direction: MapOverlay.Directions): Float {
        var newX = startX
        when (direction) {
            // Only East and West move x. Every other direction returns startX unchanged.
            MapOverlay.Directions.East -> newX += distance
            MapOverlay.Directions.West -> newX -= distance
            else -> Unit
        }
        return newX
    }

    fun endY(startY: Float, distance: Float, direction: MapOverlay.Directions): Float {
        var newY = startY
        when (direction) {
            // Screen y grows downward, so North subtracts: 960 minus 100 gives 860.
            MapOverlay.Directions.North -> newY -= distance
            MapOverlay.Directions.Sounth -> newY += distance
            else -> Unit
        }
        return newY
    }

}
