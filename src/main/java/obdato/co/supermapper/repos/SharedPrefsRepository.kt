package obdato.co.supermapper.repos

import android.content.Context
import android.content.SharedPreferences
import obdato.co.supermapper.app.SuperMapper
import obdato.co.supermapper.supporting.AppStyle
import obdato.co.supermapper.supporting.GpsProvider
import io.reactivex.Single
import java.util.Locale

/**
 * App-wide settings store backed by one private SharedPreferences file. Every save uses apply(),
 * so the disk write happens in the background, and a read made right after a save in this process
 * sees the new value.
 */
object SharedPrefsRepository : SharedPreferencesRepo {

    private const val SHARED_PREFS_REPOSITORY = "SHARED_PREFS_REPOSITORY"

    /**
     * The preferences are looked up on every call rather than cached, so SuperMapper.instance must
     * be set before any method here runs.
     */
    private fun sharedPrefs(): SharedPreferences = SuperMapper.instance.getSharedPreferences(SHARED_PREFS_REPOSITORY, Context.MODE_PRIVATE)

    /*
     * Save the selected map type into the shared prefs
     */
    override fun saveMapType(mapType: String) = sharedPrefs().edit().putString(KEY_MAP_TYPE, mapType).apply()

    fun getMapType(): String = sharedPrefs().getString(KEY_MAP_TYPE, "Normal")

    override fun saveAutoCenter(center: Boolean) = sharedPrefs().edit().putBoolean(KEY_AUTO_CENTER, center).apply()

    fun getAutoCenter(): Boolean = sharedPrefs().getBoolean(KEY_AUTO_CENTER, true)
    fun getAutoMarkers(): Boolean = sharedPrefs().getBoolean(KEY_AUTO_MARKERS, false)
    override fun getRangeSlider(): Boolean = sharedPrefs().getBoolean(KEY_RANGE_SLIDER, true)
    fun getShowGrid(): Boolean = sharedPrefs().getBoolean(KEY_SHOW_GRID, false)

    override fun saveShowGrid(showGrid: Boolean) = sharedPrefs().edit().putBoolean(KEY_SHOW_GRID, showGrid).apply()

    override fun saveAccuracy(accuracy: Int) = sharedPrefs().edit().putInt(KEY_ACCURACY, accuracy).apply()

    override fun getAccuracy(): Int = sharedPrefs().getInt(KEY_ACCURACY, 10)

    override fun saveSleepTime(sleepTime: Long) = sharedPrefs().edit().putLong(KEY_SLEEP_TIME, sleepTime).apply()

    override fun getSleepTime(): Long = sharedPrefs().getLong(KEY_SLEEP_TIME, 1000)

    override fun saveMinMove(move: Double) = sharedPrefs().edit().putFloat(KEY_SLEEP_TIME, move.toFloat()).apply()

    override fun getMinMove() = sharedPrefs().getFloat(KEY_SLEEP_TIME, 1f).toDouble()

    /**
     * Single.create reads on each subscription, so subscribers get the value as it is when they
     * subscribe.
     */
    override fun getAutoCenterRx(): Single<Boolean> = Single.create { emitter -> emitter.onSuccess(getAutoCenter()) }

    override fun getMapTypeRx(): Single<String> = Single.create { emitter -> emitter.onSuccess(getMapType()) }

    override fun getAutoMarkersRx(): Single<Boolean> = Single.create { emitter -> emitter.onSuccess(getAutoMarkers()) }

    override fun getShowGridRx(): Single<Boolean> = Single.create { emitter -> emitter.onSuccess(getShowGrid()) }

    override fun getRangeSliderRx(): Single<Boolean> = Single.create { emitter -> emitter.onSuccess(getRangeSlider()) }

    override fun getAccuracyRx(): Single<Int> = Single.create { emitter -> emitter.onSuccess(getAccuracy()) }

    override fun getSleepTimeRx(): Single<Long> = Single.create { emitter -> emitter.onSuccess(getSleepTime()) }

    override fun saveMinDistance(distance: Int) = sharedPrefs().edit().putInt(KEY_MIN_DISTANCE, distance).apply()

    override fun getMinDistanceRx(): Single<Int> = Single.create { emitter -> emitter.onSuccess(sharedPrefs().getInt(KEY_MIN_DISTANCE, 6)) }

    override fun getGpsProviderRx(): Single<GpsProvider> = Single.create { emitter ->

        val providerString = sharedPrefs().getString(KEY_GPS_PROVIDER, GpsProvider.legacy.displayString)
        val gpsProvider = GpsProvider.parseString(providerString)
        emitter.onSuccess(gpsProvider)
    }

    override fun saveAutoMarkers(value: Boolean) = sharedPrefs().edit().putBoolean(KEY_AUTO_MARKERS, value).apply()

    /**
     * Falls back to legacy when nothing is saved. Saves store displayString, so parseString must
     * accept every provider's displayString.
     */
    override fun getGpsProvider(): GpsProvider {
        val providerString = sharedPrefs().getString(KEY_GPS_PROVIDER, GpsProvider.legacy.displayString)
        return GpsProvider.parseString(providerString)
    }

    override fun saveGpsProvider(provider: GpsProvider) {
        sharedPrefs().edit().putString(KEY_GPS_PROVIDER, provider.displayString).apply()
    }

    override fun saveRangeSlider(show: Boolean) = sharedPrefs().edit().putBoolean(KEY_RANGE_SLIDER, show).apply()

    override fun saveUnits(kilometers: Boolean) = sharedPrefs().edit().putBoolean(KEY_UNITS_KILOMETERS, kilometers).apply()

    // Defaults to kilometers everywhere except in the US
    override fun getKilometers(): Boolean {
        val locale = Locale.getDefault()
        // A country of "US" becomes "us" and defaults to miles. Any other country, including an
        // empty code, defaults to kilometers. This only applies until saveUnits stores a value.
        val default = locale.getCountry().toLowerCase() != "us"
        return sharedPrefs().getBoolean(KEY_UNITS_KILOMETERS, default)
    }

    override fun getKilometersRx(): Single<Boolean> = Single.create { emitter -> emitter.onSuccess(getKilometers()) }

    /**
     * Falls back to "classic" when nothing is saved. saveAppStyle stores displayString, which
     * createAppStyle must read back.
     */
    override fun getAppStyle(): AppStyle = AppStyle.createAppStyle(sharedPrefs().getString(KEY_APP_STYLE, "classic"))

    override fun saveAppStyle(appStyle: AppStyle) {
        sharedPrefs().edit().putString(KEY_APP_STYLE, appStyle.displayString).apply()
    }

    override fun getAppStyleRx(): Single<AppStyle> = Single.create { emitter -> emitter.onSuccess(getAppStyle()) }

    override fun saveAppStyleRx(appStyle: AppStyle): Single<Boolean> {
        TODO("not implemented")
    }

    override fun saveKeepScreenOn(keepScreenOn: KeepScreenOnState) {
        sharedPrefs().edit().putString(KEY_SCREEN_ON, keepScreenOn.displayString).apply()
    }

    /**
     * Falls back to "never" when nothing is saved. The value round-trips through displayString, as
     * saveKeepScreenOn writes it.
     */
    override fun getKeepScreenOnRx(): Single<KeepScreenOnState> = Single.create { emitter ->
        val providerString = sharedPrefs().getString(KEY_SCREEN_ON, "never")
        val keepScreenOnState = KeepScreenOnState.Companion.createKeepScreenOnState(providerString)
        emitter.onSuccess(keepScreenOnState)
    }

    override fun saveAllignBearing(allignBearing: Boolean) {
        sharedPrefs().edit().putBoolean(KEY_ALLIGN_BEARING, allignBearing).apply()
    }

    override fun getAllignBearingRx(): Single<Boolean> = Single.create { emitter ->
        val allignBearing = sharedPrefs().getBoolean(KEY_ALLIGN_BEARING, false)
        emitter.onSuccess(allignBearing)
    }


    /**
     * These strings are the keys on disk. Renaming any of them drops the values already saved, and
     * the defaults come back.
     */
    private const val KEY_MAP_TYPE = "KEY_MAP_TYPE"
    private const val KEY_AUTO_CENTER = "KEY_AUTO_CENTER"
    private const val KEY_AUTO_MARKERS = "KEY_AUTO_MARKERS"
    private const val KEY_SHOW_GRID = "KEY_SHOW_GRID"
    private const val KEY_RANGE_SLIDER = "KEY_RANGE_SLIDER"
    private const val KEY_MIN_DISTANCE = "KEY_MIN_DISTANCE"
    private const val KEY_ACCURACY = "KEY_ACCURACY"
    private const val KEY_SLEEP_TIME = "KEY_SLEEP_TIME"
    private const val KEY_GPS_PROVIDER = "KEY_GPS_PROVIDER"
    /**
     * The stored key string is "KEY_RANGE_KILOMETERS", not the constant's name. Changing it would
     * leave saved unit choices unread, so the locale default would apply again.
     */
    private const val KEY_UNITS_KILOMETERS = "KEY_RANGE_KILOMETERS"
    private const val KEY_APP_STYLE = "KEY_APP_STYLE"
    private const val KEY_SCREEN_ON = "KEY_SCREEN_ON"
    private const val KEY_ALLIGN_BEARING = "KEY_ALLIGN_BEARING"

}
