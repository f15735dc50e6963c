/*
 * Sets up process-wide state when the app starts: StrictMode policies, Firebase, emoji support and
 * the database. It then wires the repositories into one Repository. The running object is exposed
 * through the companion's instance. The database and the repositories are assigned in onCreate, so
 * reading them before it finishes throws.
 */
package obdato.co.supermapper.app

import android.app.Application
import android.graphics.Color
import android.os.StrictMode
import android.support.v4.content.ContextCompat
import obdato.co.emojischooser.EmojiInit
import obdato.co.supermapper.R
import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.repos.FirebaseRepo
import obdato.co.supermapper.repos.LocationsRepo
import obdato.co.supermapper.repos.LocationsRepoImpl
import obdato.co.supermapper.repos.OnlineRepo
import obdato.co.supermapper.repos.PhotoRepo
import obdato.co.supermapper.repos.PhotoRepoImpl
import obdato.co.supermapper.repos.Repository
import obdato.co.supermapper.repos.RepositoryImpl
import obdato.co.supermapper.repos.ResourcesRepo
import obdato.co.supermapper.repos.ResourcesRepoImpl
import obdato.co.supermapper.repos.RoutesRepo
import obdato.co.supermapper.repos.RoutesRepoImpl
import obdato.co.supermapper.repos.SuperMapperDatabase
import com.google.firebase.FirebaseApp
import io.reactivex.subjects.PublishSubject

class SuperMapper : Application() {

    companion object {
        const val APP_DIR = "supermapper"
        const val FOREGROUND_SERVICE = 103
        const val ACTION_MAIN = "obdato.co.supermapper.action.main"
        const val FOREGROUND_START = "obdato.co.supermapper.action.startforeground"

        /**
         * 1000 × 60 = 60,000 ms, one minute; IDLE_TIME has the same value.
         */
        const val POLYLINES_FREQUENCY = 1000L * 60L
        const val IDLE_TIME = 1000L * 60L

        /**
         * Written only in onCreate, since the private setter keeps other classes from assigning
         * it.
         */
        lateinit var instance: SuperMapper
            private set

    }

    lateinit var db: SuperMapperDatabase

    lateinit var resRepo: ResourcesRepo
    lateinit var photoRepo: PhotoRepo
    lateinit var localRepo: LocationsRepo
    lateinit var routesRepo: RoutesRepo
    lateinit var onlineRepo: OnlineRepo
    lateinit var repository: Repository
    var TESTING = false

    /**
     * the usual colors
     */
    var colorNormal = Color.DKGRAY
    /**
     * Stays Color.BLUE until onCreate replaces it with the appBlue resource colour.
     */
    var colorSelected = Color.BLUE

    override fun onCreate() {
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build())
        // Leaked SQLite or closable objects are logged and then end the process, while disk and
        // network use on the thread is only logged.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .penaltyDeath()
                .build())

        super.onCreate()

        colorSelected = ContextCompat.getColor(this, R.color.appBlue)

        FirebaseApp.initializeApp(this)

        /**
         * init emojis
         */
        EmojiInit(true, this)

        instance = this

        // The !! throws NullPointerException if getInstance returns null.
        db = SuperMapperDatabase.getInstance(this)!!

        resRepo = ResourcesRepoImpl
        photoRepo = PhotoRepoImpl()
        localRepo = LocationsRepoImpl(db.locationDataDao())
        routesRepo = RoutesRepoImpl(db.routesDao())
        onlineRepo = FirebaseRepo()
        // Built last because it takes the local, routes and online repositories, which must
        // already be assigned.
        repository = RepositoryImpl(localRepo, routesRepo, onlineRepo)
    }

    lateinit var testPS: PublishSubject<kotlin.Pair<LocationData, Int>>
}
