/*
 * Holds one shared list of eight sleep times in ascending order, from 1000 up to 60000 times 30.
 */
package obdato.co.supermapper.supporting

object Supporting {

   val sleepTimes = listOf<Int>(1000,
           3000,
           10000,
           30000,
           60000,
           60000 * 5,
           60000 * 10,
           60000 * 30)


}
