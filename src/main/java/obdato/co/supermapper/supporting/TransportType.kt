/*
 * Lists transport modes with display labels, parses a label back to a mode, and looks up a
 * drawable icon for each mode. Icons come from a fixed table: travelDrawable finds the mode's row
 * through travelTypeIconsIndex and returns that row's icon.
 */
package obdato.co.supermapper.supporting

import obdato.co.supermapper.R

enum class TransportType(val displayString: String)
{
    WALK("Walk"),
    RUN("Run"),
    BIKE("Bike"),
    CAR("Car"),
    PLANE("Plane"),
    BOAT("Boat"),
    BUS("Bus"),
    TRAIN("Train"),
    NONE("None");

    companion object {
        /**
         * Matching is exact; any unrecognised label becomes WALK, not NONE.
         */
        fun createTransportType(displayString: String): TransportType {
            return when (displayString) {
                "Walk" -> TransportType.WALK
                "Run" -> RUN
                "Bike" -> BIKE
                "Car" -> CAR
                "Plane" -> PLANE
                "Boat" -> BOAT
                "Bus" -> BUS
                "Train" -> TRAIN
                "None" -> NONE
                else -> WALK
            }
        }

        /**
         * Each row's position equals its array index, and NONE has no row.
         */
        val travelIcons = arrayOf(
                TransportIcon(WALK, R.drawable.ic_walk, 0),
                TransportIcon(RUN, R.drawable.ic_directions_run, 1),
                TransportIcon(BIKE, R.drawable.ic_bike, 2),
                TransportIcon(CAR, R.drawable.ic_car, 3),
                TransportIcon(PLANE, R.drawable.ic_airplanemode, 4),
                TransportIcon(BOAT, R.drawable.ic_directions_boat, 5),
                TransportIcon(BUS, R.drawable.ic_directions_bus, 6),
                TransportIcon(TRAIN, R.drawable.ic_train, 7)
        )

        /**
         * A linear search by type that returns 0 when no row matches, so NONE gets the walk row.
         */
        fun travelTypeIconsIndex(transportType: TransportType): Int {
            for (i in travelIcons.indices) {
                val ic = travelIcons[i]
                if (ic.transportType == transportType) {
                    return i
                }
            }
            return 0
        }

        /**
         * For example, BUS finds index 6 and returns the bus icon, while NONE falls back to index
         * 0 and returns the walk icon.
         */
        fun travelDrawable(transportType: TransportType): Int {
            val index = travelTypeIconsIndex(transportType)
            return travelIcons[index].icon
        }
    }
}
