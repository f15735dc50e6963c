/*
 * Uploads a location, and optionally its photo, to Firebase under one push key that names both the
 * database entry and the storage objects. When a photo path is set, a full image and a thumbnail
 * are loaded, compressed and uploaded at the same time. Their download URLs are zipped into the
 * share object before the location map is written under the key. Each Firebase callback is bridged
 * into an RxJava Single subscribed on the io scheduler.
 */
package obdato.co.supermapper.repos

import android.graphics.Bitmap
import android.util.Log

import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.dataentities.LocationDataShare

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream

/**
 * Implementation of methods for Firebase online functionality
 */
class FirebaseRepo : OnlineRepo {

    val TAG = "FirebaseRepo"

    /**
     * Photos are stored here under the location key, and thumbnails under the key plus "_thumb".
     */
    var storageRef: StorageReference = FirebaseStorage.getInstance().reference.child("images")
    val database: FirebaseDatabase = FirebaseDatabase.getInstance()
    val locationsRef: DatabaseReference = database.getReference("supermapper/locations")

    /**
     * Completes only after the database write succeeds. It fails if no key is produced, or if any
     * upload or the write fails. fromSingle drops the key that the Single emits.
     */
    override fun uploadLocationWorld(locationData: LocationData, realPosition: Boolean): Completable {
        // Create a new location entry in the database
        val newChild = locationsRef.push()
        // push() creates the key before anything is written, so the storage names and the database
        // entry can share it.
        val newKey = newChild.key ?: return Completable.error(Throwable("could not create locationsRef key"))

        val locationDataForDB = LocationDataShare.fromLocationData(locationData, realPosition)

        return Completable.fromSingle( if (locationData.photoUrl.isNotEmpty()) {
            val uploadPhotoSingle = uploadPhoto(locationData.photoUrl, newKey)
            val uploadThumbSingle = uploadThumb(locationData.photoUrl, newKey)

            // flatMap runs only after both URLs have arrived. If either upload fails, no database
            // entry is written.
            zipPhotoAndThumb(uploadPhotoSingle, uploadThumbSingle)
                    .flatMap { photoAndThumbUrl ->
                        Log.d(TAG, "url: ${photoAndThumbUrl.first}, thumb: ${photoAndThumbUrl.second}")
                        locationDataForDB.photoUrl = photoAndThumbUrl.first
                        locationDataForDB.thumbUrl = photoAndThumbUrl.second
                        pushLocation(locationDataForDB, newKey)

                    }
                    .subscribeOn(Schedulers.io())
        } else {
            //only location no photo
            pushLocation(locationDataForDB, newKey).subscribeOn(Schedulers.io())
        }).subscribeOn(Schedulers.io())
    }

    /**
     * Emits the key when setValue succeeds; a failed write reaches onError through the failure
     * listener instead.
     */
    private fun pushLocation(locationDataShare: LocationDataShare, key: String): Single<String> {
        return Single.create<String> {
            val mapOfLoc = locationDataShare.toMap()
            locationsRef.child(key).setValue(mapOfLoc).addOnCompleteListener {
                    result -> if (result.isSuccessful) it.onSuccess(key)
            }
                    .addOnFailureListener { exception ->
                        it.onError(Throwable(exception))
                    }
        }
    }

    /**
     * Encodes the loaded bitmap as JPEG at quality 85 and stores it under the bare key.
     */
    private fun uploadPhoto(photoUrl: String, uniqueKey: String): Single<String> {
        return FileRepoImpl.loadBitmapFromFileRx(photoUrl, 600)
                .flatMap { uploadData(uniqueKey, it.toData(false)) }
    }

    /**
     * Encoded as PNG so the thumbnail's alpha channel survives, which JPEG cannot hold.
     */
    private fun uploadThumb(photoUrl: String, uniqueKey: String): Single<String> {
        return FileRepoImpl.loadBitmapFromFileCircleRx(photoUrl, 60, 1f)
                .flatMap { uploadData(uniqueKey + "_thumb", it.toData(true)) }
    }

    /**
     * Emits the pair as (photo URL, thumb URL) in that order once both Singles succeed. The first
     * error ends the zip.
     */
    private fun zipPhotoAndThumb(uploadPhotoSingle: Single<String>, uploadThumbSingle: Single<String>) : Single<Pair<String, String>> {
        return Single.zip(
                uploadPhotoSingle,
                uploadThumbSingle,
                BiFunction { url: String, thumb: String ->
                    return@BiFunction url to thumb
                }
        )
    }

    private fun Bitmap.toData(isPNG: Boolean): ByteArray {
        val baos = ByteArrayOutputStream()
        // Quality 85 affects only JPEG, because PNG is lossless and ignores it.
        this.compress(if (isPNG) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 85, baos)
        return baos.toByteArray()
    }

    /**
     * Chains two Firebase tasks: putBytes, then a downloadUrl request made inside continueWith.
     * That continuation returns the URL task itself, so the complete listener has to wait again on
     * task.result before emitting the URL string.
     */
    private fun uploadData(uniqueKey: String, dataToUpload: ByteArray) : Single<String> {
        return Single.create<String> {

            val photoImageRef = storageRef.child(uniqueKey)

            photoImageRef.putBytes(dataToUpload)
                    .continueWith { task ->
                        // A failed upload fails the outer task, so no URL is asked for.
                        if (!task.isSuccessful) {
                            throw Exception("didn't upload")
                        }
                        photoImageRef.downloadUrl
                    }.addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            task.result.addOnCompleteListener { urlTask ->
                                if (urlTask.isSuccessful) it.onSuccess(urlTask.result.toString())
                                else it.tryOnError(Throwable("didn't get url"))
                            }
                        } else {
                            // tryOnError: once the photo or the thumb has failed, zip no longer
                            // listens to the other one.
                            it.tryOnError(Throwable("didn't upload"))
                        }
                    }
        }.subscribeOn(Schedulers.io())
    }

    override fun getLocations() {

    }

    override fun uploadLocationGroup(locationData: LocationDataShare, realPosition: Boolean, emails: List<String>) {

    }

    override fun getRoutes() {

    }
}
