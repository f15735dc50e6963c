/*
 * Starts the system camera so that it writes into a newly created photo file. It stores that file,
 * its Uri and the given location for whoever handles the activity result. Utils.createPhotoUri
 * runs on the io scheduler; the state is stored and the activity started on the main thread.
 */
package obdato.co.supermapper.repos

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.supporting.Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class PhotoRepoImpl : PhotoRepo {

    override var photoFile: File? = null
    override var photoUri: Uri? = null
    override var locationData: LocationData? = null

    override fun openCameraActivity(imageName: String, activity: Activity, locationData: LocationData?) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The properties change only on success. On error, only a log line is written and the
        // camera is not opened, so the properties keep any earlier capture's values.
        Utils.createPhotoUri(imageName, activity).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    photoFile = it.second
                    photoUri = it.first
                    this.locationData = locationData
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, it.first)
                    activity.startActivityForResult(intent, CAMERA_RESULT)
                },{
                    Log.e("PhotoRepoImpl",it.message)
                })
    }

    companion object {
        /**
         * Request code passed to startActivityForResult, which onActivityResult receives back for
         * this capture.
         */
        const val CAMERA_RESULT = 45678
    }
}
