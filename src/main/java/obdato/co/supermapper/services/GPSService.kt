/*
 * Background Android service that collects device locations and passes each one to a Repository
 * set by the binding client. Locations come along two paths, the fused provider through
 * locationCallback and GpsHelper through its listener, and initTracker picks which of them run
 * based on gpsProvider. In testing mode real fixes are not stored; a prepared stream of locations
 * is fed to the repository instead. onCreate takes a wake lock and a Wi-Fi lock, builds GpsHelper
 * and starts tracking, onStartCommand moves the service to the foreground, and stopTracking or
 * onDestroy tear the trackers down.
 */
package obdato.co.supermapper.services

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.GpsSatellite
import android.location.Location
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.os.StrictMode
import android.support.annotation.RequiresApi
import android.support.v4.app.NotificationCompat
import android.util.Log

import obdato.co.gpshelper.GpsHelper
import obdato.co.supermapper.R
import obdato.co.supermapper.app.SuperMapper
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.extensions.gpsLocationToLocation
import obdato.co.supermapper.repos.Repository
import obdato.co.supermapper.repos.SharedPrefsRepository
import obdato.co.supermapper.supporting.GpsProvider
import obdato.co.supermapper.ui.mapscene.MapActivity

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.reactivestreams.Subscription

class GPSService: Service(), GPSServiceInterface {

    val TAG = "GPSService"

    var client: FusedLocationProviderClient?= null
    var locationChangeCounter: Int = 0

    //Fake location play stuff
    var subscribtion: Subscription? = null
    /**
     * Counts the test locations received from testPS, one per emission.
     */
    var fakeIndex: Int = 0

    /**
     * Wall-clock milliseconds of the last GpsHelper fix. It stays 0 until the first one, so
     * onLastKnown's one-minute test passes before any real fix arrives.
     */
    var lastRealLocationTime: Long = 0

    /**
     * Lets a bound client in the same process get the service object itself, then set repository
     * or call the tracker methods.
     */
    inner class GPSBinder: Binder() {
        fun getService(): GPSService {
            return this@GPSService
        }
    }

    val disposable: CompositeDisposable = CompositeDisposable()

    /**
     * Set by the client after binding; while it is null, every location, satellite and test update
     * is dropped by the ?. calls.
     */
    override var repository: Repository? = null
    val binder = GPSBinder()
    private lateinit var locationManager: LocationManager

    /**
     * Assigning runs initTracker at once with the new value. The initial value does not go through
     * this setter, so onCreate calls initTracker itself.
     */
    var gpsProvider: GpsProvider = SharedPrefsRepository.gpsProvider
    set(value) {
        field = value
        initTracker(field)
    }

    var gpsHelper: GpsHelper? = null
    /**
     * In milliseconds, as LocationRequest.interval takes it; also copied to GpsHelper.minTime.
     */
    var updateTime: Long = SharedPrefsRepository.sleepTime

    @SuppressLint("MissingPermission")
    override fun initTracker(provider: GpsProvider) {
        // "all" runs both providers; picking one of them stops the other.
        when(provider) {
            // A null looper delivers fused callbacks on the calling thread's looper.
            GpsProvider.play, GpsProvider.all -> {
                val mLocationRequest = LocationRequest()

                // The play branch reloads the interval from preferences, from which updateTime
                // also starts, so the legacy branch applies the stored value too.
                updateTime = SharedPrefsRepository.sleepTime

                mLocationRequest.interval = updateTime
                mLocationRequest.fastestInterval = updateTime
                mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                client = LocationServices.getFusedLocationProviderClient(this)

                client?.requestLocationUpdates(mLocationRequest, locationCallback, null)
            }
            // Only the callback registration is removed; client stays set.
            GpsProvider.legacy -> client?.removeLocationUpdates(locationCallback)
        }
        when(provider) {
            GpsProvider.legacy, GpsProvider.all -> {
                // These calls do nothing when gpsHelper is null, as after stopTracking.
                gpsHelper?.startTracking()
                gpsHelper?.minTime = updateTime
            }
            GpsProvider.play -> gpsHelper?.stopTracking()
        }
    }

    /**
     * Clearing gpsHelper and client makes later updateTrackingFrequency calls do nothing. stopSelf
     * ends the started service, though it stays alive while clients remain bound.
     */
    override fun stopTracking() {
        gpsHelper?.stopTracking()
        gpsHelper = null
        client?.removeLocationUpdates(locationCallback)
        client = null
        stopSelf()
    }

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult?) {
            result?.let {
                // Only the newest location in the result is kept; earlier ones in a batch are
                // dropped.
                val location = it.lastLocation
                val locData = LocationData.CREATOR.gpsLocationToLocation(location, true)
                locData.realtime = "play"

                Log.d(TAG, "onLocationResult")

                // In testing mode real fixes are only logged, so just the test stream reaches the
                // repository.
                if(!SuperMapper.instance.TESTING) {
                    repository?.updateWithLocationData(locData)
                }
            }
        }

        override fun onLocationAvailability(availability: LocationAvailability?) {
            super.onLocationAvailability(availability)

            Log.d(TAG,"onLocationAvailability ${availability?.isLocationAvailable}")
        }
    }

    @SuppressLint("MissingPermission")
    override fun updateTrackingFrequency(time: Long) {
        updateTime = time
        gpsHelper?.minTime = time

        val mLocationRequest = LocationRequest()

        mLocationRequest.interval = updateTime
        mLocationRequest.fastestInterval = updateTime
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        client?.removeLocationUpdates(locationCallback)
        client?.requestLocationUpdates(mLocationRequest, locationCallback, null)
    }

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
        // Disposes the test-stream subscription, if one was made.
        disposable.clear()
        // Ended without stopTracking too, e.g. by the system: GPS and the locks go with it.
        gpsHelper?.stopTracking()
        client?.removeLocationUpdates(locationCallback)
        // The 24-hour power lock may already have timed out, and releasing an unheld
        // reference-counted lock throws, hence the isHeld checks.
        if (powerlock?.isHeld == true) powerlock?.release()
        if (wifilock?.isHeld == true) wifilock?.release()
    }

    private var powerlock: PowerManager.WakeLock? = null
    private var wifilock: WifiManager.WifiLock? = null

    override fun onCreate() {
        // Thread policy logs disk and network access on the thread running onCreate. The VM policy
        // kills the process when a SQLite or closable object leaks.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build())
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .penaltyDeath()
                .build())

        super.onCreate()

        //create the wakelocks to remain active
        val powermanager: PowerManager =  getSystemService(Context.POWER_SERVICE) as PowerManager

        // A partial lock keeps the CPU running with the screen off, so location callbacks keep
        // arriving.
        powerlock = powermanager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP, "powerlock" )
        // 1000 * 60 * 60 * 24 = 86,400,000 ms; the lock releases itself after this timeout, or at
        // onDestroy.
        powerlock?.acquire(1000 * 60 * 60 * 24L) // 24 hours

        val wifiManager: WifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifilock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "wifilock" )
        // Acquired with no timeout; released at onDestroy.
        wifilock?.acquire()

        //Start up the location listeners
        gpsHelper = GpsHelper(this)

        // The listener is set before initTracker starts GpsHelper, so the first callbacks already
        // have a target.
        gpsHelper?.listener = object : GpsHelper.GPSLibraryListener {
            override fun onSatellites(satellites: Iterable<GpsSatellite>) {
                // The satellite iterable is copied into a list before it is passed on.
                repository?.updateWithSatellites(satellites.toList())
            }

            override fun onLocationChanged(location: Location) {
                val locData = LocationData.CREATOR.gpsLocationToLocation(location, true)

                locData.realtime = "legacy"

                // Recorded even in testing mode, so onLastKnown's check still tracks real fixes.
                lastRealLocationTime = System.currentTimeMillis()

                if(!SuperMapper.instance.TESTING) {
                    repository?.updateWithLocationData(locData)
                }
            }

            override fun onLastKnown(location: Location) {
                val locData = LocationData.CREATOR.gpsLocationToLocation(location, false)

                locData.realtime = "lastKnown"

                // Example: with the last real fix at t, a last-known at t+45 s gives 45000, not
                // over 60000, and is skipped; at t+90 s it is stored.
                val sinceLastLocation = System.currentTimeMillis() - lastRealLocationTime

                //Save a last known if more than a minute has passed since the last actual one.
                if(!SuperMapper.instance.TESTING && sinceLastLocation > 60 * 1000) {
                    repository?.updateWithLocationData(locData)
                }
            }
        }

        // Runs after gpsHelper exists, since the legacy and all branches use it.
        initTracker(gpsProvider)

        if(SuperMapper.instance.TESTING) {
            Log.d(TAG, "will be emitting")
            // Each pair's LocationData is stored as is. Its Int is not read; fakeIndex counts
            // emissions instead.
            disposable.add(SuperMapper.instance.testPS
                    .subscribeOn(Schedulers.io())
                    .subscribe(object: Consumer<Pair<LocationData, Int>> {
                        override fun accept(indexedLocation: Pair<LocationData, Int>) {
                            fakeIndex ++

                            repository?.updateWithLocationData(indexedLocation.first)
                        }
                    }))
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(TAG, "on start command!")
        // START_STICKY restarts can deliver a null intent, and then startForeground is not called
        // again.
        intent?.let {
            startForeground(SuperMapper.FOREGROUND_SERVICE, buildNotification())
        }

        return Service.START_STICKY
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(): String {
        val channelID = "gps_service"
        val channelName = "SuperMapper Background Service"
        // IMPORTANCE_NONE keeps the notification silent. Creating a channel with an existing id
        // again reuses that channel.
        val importance = NotificationManager.IMPORTANCE_NONE
        val chan = NotificationChannel(channelID, channelName, importance)
        chan.lightColor = Color.BLUE
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val service = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        service.createNotificationChannel(chan)

        return channelID
    }

    private fun buildNotification(): Notification {
        var channelID = ""
        // Notification channels exist only from Android O; older versions ignore the channel id.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelID = createNotificationChannel()
        }

        // Tapping the notification opens MapActivity; FLAG_UPDATE_CURRENT reuses any matching
        // PendingIntent with this intent.
        val contentIntent = PendingIntent.getActivity(this, 0, Intent(this, MapActivity::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT)

        // Ongoing, so the user cannot swipe the notification away while the service is in the
        // foreground.
        return NotificationCompat.Builder(this, channelID)
                .setContentTitle("GPS")
                .setTicker("GPS")
                .setContentText("Super Mapper")
                .setSmallIcon(R.drawable.ic_gps_not_fixed)
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .build()
    }
}
