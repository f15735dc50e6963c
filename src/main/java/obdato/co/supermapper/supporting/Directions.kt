/*
 * Four compass directions, declared in west, north, east, south order.
 */
package obdato.co.supermapper.supporting

enum class Directions {

    WEST,
    NORTH,
    EAST,
    SOUTH;

}
