/*
 * Pairs a map marker with an optional bitmap and a location data record.
 */
package obdato.co.supermapper.supporting

import android.graphics.Bitmap
import obdato.co.supermapper.dataentities.LocationData
import com.google.android.gms.maps.model.Marker

data class MarkerContainer(val marker: Marker, val bitmap: Bitmap?, val locationData: LocationData)
