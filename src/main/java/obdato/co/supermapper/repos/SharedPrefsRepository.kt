/*
 * Persists the app's map, tracking and display settings in one private Android preferences file
 * and reads them back with fixed defaults. Each setting has a save method that writes with apply,
 * and a plain getter, an RxJava Single, or both for reading it back. Every Single reads the
 * preferences only when subscribed, so a subscriber sees the latest saved value. The GPS provider,
 * app style and screen-on state are stored as their display strings and rebuilt by their own
 * factory functions when read. All access goes through sharedPrefs, which needs the application
 * instance to be available.
 */
package obdato.co.supermapper.repos

import android.content.Context
import android.content.SharedPreferences
import obdato.co.supermapper.app.SuperMapper
import obdato.co.supermapper.supporting.AppStyle
import obdato.co.supermapper.supporting.GpsProvider
import io.reactivex.Single
import java.util.Locale

/**
 * Holds no cached values, so every read goes to the preferences store and reflects the last save.
 */
object SharedPrefsRepository : SharedPreferencesRepo {

    /**
     * Name of the preferences file; changing it leaves all previously saved settings unreachable,
     * and every getter then returns its default.
     */
    private const val SHARED_PREFS_REPOSITORY = "SHARED_PREFS_REPOSITORY"

    /**
     * Looked up through SuperMapper.instance on every call, so every method here needs that
     * instance to exist when it runs.
     */
    private fun sharedPrefs(): SharedPreferences = SuperMapper.instance.getSharedPreferences(SHARED_PREFS_REPOSITORY, Context.MODE_PRIVATE)

    /*
     * Save the selected map type into the shared prefs
     */
    override fun saveMapType(mapType: String) = sharedPrefs().edit().putString(KEY_MAP_TYPE, mapType).apply()

    /**
     * Falls back to "Normal" when nothing was saved; mapTypeRx reads through this method and
     * shares the default.
     */
    fun getMapType(): String = sharedPrefs().getString(KEY_MAP_TYPE, "Normal")

    override fun saveAutoCenter(center: Boolean) = sharedPrefs().edit().putBoolean(KEY_AUTO_CENTER, center).apply()

    fun getAutoCenter(): Boolean = sharedPrefs().getBoolean(KEY_AUTO_CENTER, true)
    fun getAutoMarkers(): Boolean = sharedPrefs().getBoolean(KEY_AUTO_MARKERS, false)
    /**
     * Defaults to true, while auto markers and grid default to false.
     */
    override val rangeSlider: Boolean get() = sharedPrefs().getBoolean(KEY_RANGE_SLIDER, true)
    fun getShowGrid(): Boolean = sharedPrefs().getBoolean(KEY_SHOW_GRID, false)

    override fun saveShowGrid(showGrid: Boolean) = sharedPrefs().edit().putBoolean(KEY_SHOW_GRID, showGrid).apply()

    override fun saveAccuracy(accuracy: Int) = sharedPrefs().edit().putInt(KEY_ACCURACY, accuracy).apply()

    override val accuracy: Int get() = sharedPrefs().getInt(KEY_ACCURACY, 10)

    override fun saveSleepTime(sleepTime: Long) = sharedPrefs().edit().putLong(KEY_SLEEP_TIME, sleepTime).apply()

    override val sleepTime: Long get() = sharedPrefs().getLong(KEY_SLEEP_TIME, 1000)

    /**
     * Stored as a Float, so precision drops: saving 0.1 reads back through minMove as about
     * 0.10000000149.
     */
    override fun saveMinMove(move: Double) = sharedPrefs().edit().putFloat(KEY_MIN_MOVE, move.toFloat()).apply()

    override val minMove get() = sharedPrefs().getFloat(KEY_MIN_MOVE, 1f).toDouble()

    /**
     * Single.create runs the lambda on each subscription, not when the property is accessed, so
     * the preference is read on the subscriber's scheduler and at that moment.
     */
    override val autoCenterRx: Single<Boolean> get() = Single.create { emitter -> emitter.onSuccess(getAutoCenter()) }

    override val mapTypeRx: Single<String> get() = Single.create { emitter -> emitter.onSuccess(getMapType()) }

    override val autoMarkersRx: Single<Boolean> get() = Single.create { emitter -> emitter.onSuccess(getAutoMarkers()) }

    override val showGridRx: Single<Boolean> get() = Single.create { emitter -> emitter.onSuccess(getShowGrid()) }

    override val rangeSliderRx: Single<Boolean> get() = Single.create { emitter -> emitter.onSuccess(rangeSlider) }

    override val accuracyRx: Single<Int> get() = Single.create { emitter -> emitter.onSuccess(accuracy) }

    override val sleepTimeRx: Single<Long> get() = Single.create { emitter -> emitter.onSuccess(sleepTime) }

    override fun saveMinDistance(distance: Int) = sharedPrefs().edit().putInt(KEY_MIN_DISTANCE, distance).apply()

    /**
     * This value is read only through this Single, with 6 as the default.
     */
    override val minDistanceRx: Single<Int> get() = Single.create { emitter -> emitter.onSuccess(sharedPrefs().getInt(KEY_MIN_DISTANCE, 6)) }

    /**
     * A missing key falls back to legacy's display string and then goes through the same
     * parseString as gpsProvider, so both reads agree.
     */
    override val gpsProviderRx: Single<GpsProvider> get() = Single.create { emitter ->

        val providerString = sharedPrefs().getString(KEY_GPS_PROVIDER, GpsProvider.legacy.displayString)
        val gpsProvider = GpsProvider.parseString(providerString)
        emitter.onSuccess(gpsProvider)
    }

    override fun saveAutoMarkers(value: Boolean) = sharedPrefs().edit().putBoolean(KEY_AUTO_MARKERS, value).apply()

    override val gpsProvider: GpsProvider get() {
        val providerString = sharedPrefs().getString(KEY_GPS_PROVIDER, GpsProvider.legacy.displayString)
        return GpsProvider.parseString(providerString)
    }

    /**
     * Saves the display string, so reading it back depends on parseString accepting every
     * provider's displayString.
     */
    override fun saveGpsProvider(provider: GpsProvider) {
        sharedPrefs().edit().putString(KEY_GPS_PROVIDER, provider.displayString).apply()
    }

    override fun saveRangeSlider(show: Boolean) = sharedPrefs().edit().putBoolean(KEY_RANGE_SLIDER, show).apply()

    override fun saveUnits(kilometers: Boolean) = sharedPrefs().edit().putBoolean(KEY_UNITS_KILOMETERS, kilometers).apply()

    // Defaults to kilometers everywhere except in the US
    override val kilometers: Boolean get() {
        val locale = Locale.getDefault()
        // The country code is lowercased before comparing, so Locale.US gives "us" and a default
        // of false, while Locale.GERMANY gives "de" and true. This default applies only if no unit
        // choice has been saved.
        val default = locale.getCountry().toLowerCase() != "us"
        return sharedPrefs().getBoolean(KEY_UNITS_KILOMETERS, default)
    }

    override val kilometersRx: Single<Boolean> get() = Single.create { emitter -> emitter.onSuccess(kilometers) }

    /**
     * The "classic" default and any saved string both pass through AppStyle.createAppStyle.
     */
    override val appStyle: AppStyle get() = AppStyle.createAppStyle(sharedPrefs().getString(KEY_APP_STYLE, "classic"))

    override fun saveAppStyle(appStyle: AppStyle) {
        sharedPrefs().edit().putString(KEY_APP_STYLE, appStyle.displayString).apply()
    }

    override val appStyleRx: Single<AppStyle> get() = Single.create { emitter -> emitter.onSuccess(appStyle) }

    override fun saveAppStyleRx(appStyle: AppStyle): Single<Boolean> {
        TODO("not implemented")
    }

    override fun saveKeepScreenOn(keepScreenOn: KeepScreenOnState) {
        sharedPrefs().edit().putString(KEY_SCREEN_ON, keepScreenOn.displayString).apply()
    }

    override val keepScreenOnRx: Single<KeepScreenOnState> get() = Single.create { emitter ->
        val keepScreenOnString = sharedPrefs().getString(KEY_SCREEN_ON, "never")
        // "never" is the stored string used when no choice has been saved.
        val keepScreenOnState = KeepScreenOnState.Companion.createKeepScreenOnState(keepScreenOnString)
        emitter.onSuccess(keepScreenOnState)
    }

    override fun saveAllignBearing(allignBearing: Boolean) {
        sharedPrefs().edit().putBoolean(KEY_ALLIGN_BEARING, allignBearing).apply()
    }

    override val allignBearingRx: Single<Boolean> get() = Single.create { emitter ->
        val allignBearing = sharedPrefs().getBoolean(KEY_ALLIGN_BEARING, false)
        emitter.onSuccess(allignBearing)
    }


    /**
     * Each string is the key in the preferences file; editing one makes earlier saved values
     * unreadable, and the default is then returned.
     */
    private const val KEY_MAP_TYPE = "KEY_MAP_TYPE"
    private const val KEY_AUTO_CENTER = "KEY_AUTO_CENTER"
    private const val KEY_AUTO_MARKERS = "KEY_AUTO_MARKERS"
    private const val KEY_SHOW_GRID = "KEY_SHOW_GRID"
    private const val KEY_RANGE_SLIDER = "KEY_RANGE_SLIDER"
    private const val KEY_MIN_DISTANCE = "KEY_MIN_DISTANCE"
    private const val KEY_ACCURACY = "KEY_ACCURACY"
    private const val KEY_SLEEP_TIME = "KEY_SLEEP_TIME"
    private const val KEY_MIN_MOVE = "KEY_MIN_MOVE"
    private const val KEY_GPS_PROVIDER = "KEY_GPS_PROVIDER"
    /**
     * The stored key is "KEY_RANGE_KILOMETERS", not the constant's name; anything reading the file
     * by key must use this string.
     */
    private const val KEY_UNITS_KILOMETERS = "KEY_RANGE_KILOMETERS"
    private const val KEY_APP_STYLE = "KEY_APP_STYLE"
    private const val KEY_SCREEN_ON = "KEY_SCREEN_ON"
    private const val KEY_ALLIGN_BEARING = "KEY_ALLIGN_BEARING"

}
