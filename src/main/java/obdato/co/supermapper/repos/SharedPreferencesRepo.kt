/*
 * Declares the contract for reading and saving the app's user settings: each setting is read
 * either as an RxJava Single for asynchronous use or as a plain property for direct reads, and
 * written through its own save method.
 */
package obdato.co.supermapper.repos

import obdato.co.supermapper.supporting.AppStyle
import obdato.co.supermapper.supporting.GpsProvider
import io.reactivex.Single

interface SharedPreferencesRepo {

    /*Settings*/
    val allignBearingRx: Single<Boolean>
    val accuracyRx: Single<Int>
    val minDistanceRx: Single<Int>
    val kilometersRx: Single<Boolean>
    val autoCenterRx: Single<Boolean>
    val rangeSliderRx: Single<Boolean>
    val sleepTimeRx: Single<Long>
    val showGridRx: Single<Boolean>
    val mapTypeRx: Single<String>
    val gpsProviderRx: Single<GpsProvider>
    val autoMarkersRx: Single<Boolean>
    val appStyleRx: Single<AppStyle>
    val keepScreenOnRx: Single<KeepScreenOnState>

    /**
     * Direct-read counterparts of some Rx settings; minMove is a Double with no Rx form, while
     * minDistanceRx is an Int with no direct getter, and each is saved through its own method.
     */
    val accuracy: Int
    val minMove:Double
    val rangeSlider : Boolean
    val sleepTime:Long
    val kilometers: Boolean
    val appStyle : AppStyle
    val gpsProvider : GpsProvider

    fun saveAllignBearing(allignBearing: Boolean)
    fun saveAccuracy(accuracy: Int)
    fun saveMinMove(move: Double)
    fun saveRangeSlider(show:Boolean)
    fun saveSleepTime(sleepTime:Long)
    fun saveUnits(kilometers: Boolean)
    fun saveMinDistance(distance: Int)
    fun saveAutoCenter(center : Boolean)
    fun saveShowGrid(showGrid : Boolean)
    fun saveMapType(mapType : String)
    fun saveGpsProvider(provider: GpsProvider)
    fun saveAutoMarkers(value:Boolean)
    fun saveAppStyle(appStyle:AppStyle)
    /**
     * Unlike saveAppStyle, this returns a Single emitting a Boolean, so callers can chain work
     * after the write.
     */
    fun saveAppStyleRx(appStyle: AppStyle) : Single<Boolean>
    fun saveKeepScreenOn(keepScreenOn: KeepScreenOnState)
}
