/*
 * Pairs polyline drawing options with a location data record.
 */
package obdato.co.supermapper.supporting

import obdato.co.supermapper.dataentities.LocationData
import com.google.android.gms.maps.model.PolylineOptions

class PolylineDataContainer(val polylineOptions: PolylineOptions, val locationData: LocationData)
