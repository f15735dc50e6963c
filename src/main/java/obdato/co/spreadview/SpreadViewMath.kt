/*
 * Spreads count points evenly on a circle of the given diameter around (cx, cy) and returns them
 * as float pairs.
 */
package obdato.co.spreadview

/**
 * The math
 */
object SpreadViewMath {

    fun centers(count: Int, cx: Int, cy: Int, diameter: Int): List<Pair<Float, Float>> {

        return if (count == 0) {
            listOf()
        } else if (count == 1) {
            listOf(Pair(cx.toFloat(), cy.toFloat()))
        } else {

            /**
             * caculate the points of the centers
             */
            val radius = diameter / 2f
            val alpha = 2 * Math.PI / count

            /**
             * set the phase shift off the circle
             */
            val phaseShift = if (count % 2 == 0) {
                // Even counts are turned by 45 degrees, so four points land on the corners of an
                // upright square.
                Math.PI / 4
            } else {
                0.0
            }

            /**
             * calculate the exaxt points
             */
            (0..(count - 1)).map { index ->
                val px = cx + radius * Math.sin(alpha * index + phaseShift)
                // Subtracting the cosine puts index 0 straight above the centre when there is no
                // shift, and later indices follow clockwise on screen.
                val py = cy - radius * Math.cos(alpha * index + phaseShift)

                Pair(px.toFloat(), py.toFloat())
            }.toList()
        }
    }

}
