/*
 * Defines the camera capture contract, which keeps the output file, its Uri and an optional
 * location for reading after capture.
 */
package obdato.co.supermapper.repos

import android.app.Activity
import android.net.Uri
import obdato.co.supermapper.dataentities.LocationData
import java.io.File

interface PhotoRepo {

    var photoFile: File?
    var photoUri: Uri?
    var locationData: LocationData?
    fun openCameraActivity(imageName: String, activity: Activity, locationData: LocationData? = null)

}
