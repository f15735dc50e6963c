/*
 * Builds a LocationData from an Android Location, copying position, motion and accuracy, and
 * tagging whether the fix was live or last-known.
 */
package obdato.co.supermapper.extensions

import android.location.Location

import obdato.co.supermapper.dataentities.LocationData

fun LocationData.CREATOR.gpsLocationToLocation(gpsLocation: Location, realTime : Boolean): LocationData {
   val location = LocationData()
   location.accuracy = gpsLocation.accuracy
   location.altitude = gpsLocation.altitude
   location.bearing = gpsLocation.bearing
   location.latitude = gpsLocation.latitude
   location.longitude = gpsLocation.longitude
   location.speed = gpsLocation.speed
   location.realtime = if (realTime) {
      "realtime"
   } else {
      "lastknown"
   }
   location.time = gpsLocation.time
   // This is the device clock at conversion time, while time keeps the fix's own time, so the two
   // differ for an old last-known fix.
   location.timestamp = System.currentTimeMillis()
   return location
}
