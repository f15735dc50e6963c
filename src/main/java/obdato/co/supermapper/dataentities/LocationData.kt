/*
 * Holds one recorded position together with its route, rating, emoji codes and media links, stored
 * as a Room row and passed between Android components as a Parcelable. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, so a field added to one must be
 * added at the same place in the other. copy() duplicates every persisted field, including id.
 * toMap() flattens the values under its own short keys plus a formatted date. toString() prints
 * the values as assignment lines.
 */
package obdato.co.supermapper.dataentities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.os.Parcel
import android.os.Parcelable

import obdato.co.supermapper.supporting.Utils

@Entity
class LocationData() : Parcelable {

    /**
     * Exported by toMap() under the key "real", and compared against the provider argument in the
     * DAO's provider query.
     */
    var realtime: String = "lastknown"

    var name: String = ""
    var routeName: String =""
    var photoUrl = ""
    var mapWithPhotoUrl = ""
    var thumUrl = ""
    var mapUrl = ""

    /**
     * A null value is written to a Parcel as 0, so it comes back as 0 after a round trip.
     */
    var idleTime: Long? = 0

    /**
     * With autoGenerate, an id of 0 is treated as unset, so Room assigns the next id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id = 0L
    var latitude = 0.0
    var longitude = 0.0
    var timestamp = 0L

    /**
     * Stored as 1 or 0, which the DAO's saved queries filter on.
     */
    var savedLocation = false

    var speed = 0F
    var bearing = 0F
    var altitude = 0.0
    var time = 0L
    var accuracy = 0F

    var routeId = 0L

    var rating: Float = 0F
    /**
     * Codes joined by "_"; null means no emojis.
     */
    var emojiCode: String? = null


    // Emoji codes are stored joined by "_"; leading separators are skipped before splitting.
    val emojis: List<String>
        get() {
            // Null or empty gives an empty list. For example, "__a_b" is trimmed to "a_b" and
            // split into ["a", "b"]; "a_" splits into ["a", ""].
            return  if ((emojiCode ?: "").isNullOrEmpty()) emptyList() else {
                var cleanCodes: String? = emojiCode

                if (!cleanCodes.isNullOrEmpty()) {
                    // Each pass drops one leading "_" until the first character differs or nothing
                    // is left.
                    while (cleanCodes!!.length>0 && cleanCodes.substring(0,1)=="_") {
                        cleanCodes = cleanCodes.substring(1)
                    }
                }

                cleanCodes!!.split("_")
                    }
                }

    /**
     * Field order here must match writeToParcel exactly, or the values shift into the wrong
     * fields.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        latitude = parcel.readDouble()
        longitude = parcel.readDouble()
        timestamp = parcel.readLong()
        realtime = parcel.readString()
        name = parcel.readString()
        savedLocation = parcel.readByte() != 0.toByte()
        speed = parcel.readFloat()
        bearing = parcel.readFloat()
        altitude = parcel.readDouble()
        time = parcel.readLong()
        accuracy = parcel.readFloat()
        routeName = parcel.readString()
        routeId = parcel.readLong()
        rating = parcel.readFloat()
        photoUrl = parcel.readString()
        mapWithPhotoUrl = parcel.readString()
        thumUrl = parcel.readString()
        mapUrl = parcel.readString()
        emojiCode = parcel.readString()
        // Read as a primitive long, so idleTime is never null after unparceling.
        idleTime = parcel.readLong()
    }

    /**
     * The id is kept, so passing the copy to update or delete affects the same row as the
     * original.
     */
    fun copy(): LocationData {
        val locationData: LocationData = LocationData()

        locationData.id = id
        locationData.latitude = latitude
        locationData.longitude = longitude
        locationData.timestamp = timestamp
        locationData.realtime = realtime
        locationData.name = name
        locationData.savedLocation = savedLocation
        locationData.speed = speed
        locationData.bearing = bearing
        locationData.altitude = altitude
        locationData.time = time
        locationData.accuracy = accuracy
        locationData.routeName = routeName
        locationData.routeId = routeId
        locationData.rating = rating
        locationData.photoUrl = photoUrl
        locationData.mapWithPhotoUrl = mapWithPhotoUrl
        locationData.thumUrl = thumUrl
        locationData.mapUrl = mapUrl
        locationData.emojiCode = emojiCode
        locationData.idleTime = idleTime

        return locationData
    }

    /**
     * The keys differ from the property names (lat, lng, loctime, emojicode), and id and the URL
     * fields are left out.
     */
    fun toMap(): Map<String, Any?> {
        val result = HashMap<String, Any?>()
        result["timestamp"] = timestamp
        result["date"] = Utils.formatDate(timestamp)
        result["lat"] = latitude
        result["lng"] = longitude
        result["accuracy"] = accuracy
        result["real"] = realtime
        result["speed"] = speed
        result["bearing"] = bearing
        result["altitude"] = altitude
        result["loctime"] = time
        result["routeName"] = routeName
        result["routeId"] = routeId
        result["rating"] = rating
        result["name"] = name
        result["emojicode"] = emojiCode
        result["idleTime"] = idleTime

        // The "saved" key appears only for saved locations; otherwise it is absent rather than
        // false.
        if (savedLocation) {
            result["saved"] = "saved"
        }

        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeLong(timestamp)
        parcel.writeString(realtime)
        parcel.writeString(name)
        // The reader treats any nonzero byte as true.
        parcel.writeByte(if (savedLocation) 1 else 0)
        parcel.writeFloat(speed)
        parcel.writeFloat(bearing)
        parcel.writeDouble(altitude)
        parcel.writeLong(time)
        parcel.writeFloat(accuracy)
        parcel.writeString(routeName)
        parcel.writeLong(routeId)
        parcel.writeFloat(rating)
        parcel.writeString(photoUrl)
        parcel.writeString(mapWithPhotoUrl)
        parcel.writeString(thumUrl)
        parcel.writeString(mapUrl)
        parcel.writeString(emojiCode)
        parcel.writeLong(idleTime?:0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each line is prefixed with location plus the id, so id 5 gives lines such as
     * "location5.latitude = 4.6". Floats get an f suffix, and only routeName and name are quoted.
     */
    override fun toString(): String {
        return "location$id = LocationData()\n" +
                "location$id.routeName = \"${routeName}\"\n" +
                "location$id.accuracy = ${accuracy}f\n" +
                "location$id.altitude = ${altitude}\n" +
                "location$id.routeId = ${routeId}\n" +
                "location$id.bearing = ${bearing}f\n" +
                "location$id.latitude = ${latitude}\n" +
                "location$id.longitude = ${longitude}\n" +
                "location$id.speed = ${speed}f\n" +
                "location$id.time = ${time}\n" +
                "location$id.timestamp = ${timestamp}\n" +
                "location$id.name = \"${name}\"\n" +
                "location$id.savedLocation = ${savedLocation}\n" +
                "location$id.emojiCode = ${emojiCode}\n" +
                "location$id.idleTime = ${idleTime}\n" +
                "location$id.realTime = ${realtime}\n"
    }

    /**
     * The Android Parcelable machinery looks up this CREATOR to rebuild instances. newArray
     * returns an array of nulls to be filled.
     */
    companion object CREATOR : Parcelable.Creator<LocationData> {
        override fun createFromParcel(parcel: Parcel): LocationData {
            return LocationData(parcel)
        }

        override fun newArray(size: Int): Array<LocationData?> {
            return arrayOfNulls(size)
        }
    }
}
