/*
 * Room entity for one recorded route. It is also Parcelable, so it can be passed between Android
 * components. writeToParcel and createFromParcel must handle the fields in the same order: id,
 * timeCreated, rating, routeName, length, timestampEnd, transportType, mapUrl, maxSpeed.
 */
package obdato.co.supermapper.dataentities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey
import android.os.Parcel
import android.os.Parcelable

@Entity
class Route(@PrimaryKey var id: Long = 0,
            var timeCreated: Long = 0,
            var rating: Int = 0,
            var routeName: String = ""):Parcelable {

    var length = 0.0

    var maxSpeed = 0.0

    var timestampEnd = 0L

    /**
     * A new route is marked "Walk" until another transport type is set.
     */
    var transportType ="Walk"

    var mapUrl =""

    /**
     * averageSpeed and movingTime are not written to the parcel, so a route rebuilt from a parcel
     * has 0.0 and 0L here.
     */
    var averageSpeed: Double? = 0.0
    var movingTime: Long? = 0L

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(timeCreated)
        dest.writeInt(rating)
        dest.writeString(routeName)
        dest.writeDouble(length)
        dest.writeLong(timestampEnd)
        dest.writeString(transportType)
        dest.writeString(mapUrl)
        dest.writeDouble(maxSpeed)
    }

    companion object CREATOR : Parcelable.Creator<Route> {
        override fun createFromParcel(source: Parcel): Route {
            val id = source.readLong()
            val timeCreated = source.readLong()
            val rating = source.readInt()
            val routeName = source.readString()
            // The four constructor values are read first. The remaining properties are then set in
            // the order they were written.
            val route = Route(id, timeCreated, rating, routeName)
            route.length = source.readDouble()
            route.timestampEnd = source.readLong()
            route.transportType = source.readString()
            route.mapUrl = source.readString()
            route.maxSpeed = source.readDouble()
            return route
        }

        override fun newArray(size: Int): Array<Route?> {
            return arrayOfNulls(size)
        }
    }

}
