/*
 * Mutable holder for one parsed GPRMC sentence, or null when there is none.
 */
package obdato.co.bluetoothmodule.data

data class GPSSentence(var gprmc: GPRMC?)
