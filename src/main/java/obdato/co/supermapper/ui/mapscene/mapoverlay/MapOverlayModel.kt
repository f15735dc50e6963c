/*
 * Geometry helpers for the overlay: slider-to-meter mapping, meter-pixel conversion through a
 * pixels-per-meter scale, and straight-line distances.
 */
package obdato.co.supermapper.ui.mapscene.mapoverlay

import kotlin.math.sqrt

class MapOverlayModel {

    /**
     * Linear map from slider position to meters, from minRadius at 0 to maxRadius at sliderRange.
     */
    fun radius(slider: Int, sliderRange: Int, minRadius: Int, maxRadius: Int): Float {
        // Slider 25, range 100 and radii 0 to 10000 give 2500 meters.
        return minRadius + slider * ((maxRadius - minRadius).toFloat() / sliderRange)
    }

    fun distanceInPixels(distanceMeters: Float, scale: Float): Float = distanceMeters * scale

    fun distanceInMeters(distancePixels: Float, scale: Float): Float = distancePixels / scale

    fun distance(x: Float, y: Float, endX: Float, endY: Float) : Float {
        return sqrt( (endX - x).toDouble() * (endX - x).toDouble() +
                (endY - y).toDouble() * (endY - y).toDouble() ).toFloat()
    }

    fun halfDiameter(width: Int, height: Int): Float{
        // Returns half the diagonal: 1080 by 1920 gives sqrt(4852800)/2, about 1101.
        return (sqrt(width*width + height*height.toDouble()) / 2).toFloat()
    }
}
