/*
 * Packages a position with its owner's name, emoji codes and device details, and turns it into a
 * string-keyed map for sharing. fromLocationData copies the position from a LocationData and asks
 * Utils for the device brand, model and emulator flag. photoUrl and thumbUrl start empty. Set them
 * before calling toMap, which reads them when it runs.
 */
package obdato.co.supermapper.dataentities

import obdato.co.supermapper.supporting.Utils
import java.util.HashMap

data class LocationDataShare(val lat: Double,
                        val long: Double,
                        val timestamp: Long,
                        val name: String,
                        val emojis: String,
                        val deviceBrand: String,
                        val deviceModel: String,
                        val emulator: Boolean,
                        val realPosition: Boolean) {
    /**
     * Declared in the body, not the constructor, so this and thumbUrl are left out of the data
     * class's equals, hashCode, copy and toString.
     */
    var photoUrl = ""
    var thumbUrl = ""

    /**
     * Some keys differ from the property names: long goes under "lon", deviceBrand under
     * "devbrand", emulator under "emu" and realPosition under "realpos".
     */
    fun toMap(): Map<String, Any?> {
        val result = HashMap<String, Any?>()
        result["timestamp"] = timestamp
        result["lat"] = lat
        result["lon"] = long
        result["name"] = name
        result["devbrand"] = deviceBrand
        result["devmodel"] = deviceModel
        result["emojis"] = emojis
        result["emu"] = emulator
        result["realpos"] = realPosition
        result["photoUrl"] = photoUrl
        result["thumbUrl"] = thumbUrl
        return result
    }
    companion object {
        fun fromLocationData(locationData: LocationData, realPosition: Boolean): LocationDataShare {
            val (deviceBrand, deviceModel) = Utils.getDeviceName()
            val isEmulator = Utils.isEmulator()
            // A null emojiCode is stored as an empty string, because emojis cannot be null.
            return LocationDataShare(locationData.latitude, locationData.longitude, locationData.timestamp,
                    locationData.name, locationData.emojiCode?: "", deviceBrand, deviceModel, isEmulator, realPosition)
        }
    }
}
