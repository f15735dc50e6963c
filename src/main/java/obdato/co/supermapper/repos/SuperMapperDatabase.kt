/*
 * Room database with LocationData and Route tables at schema version 12. getInstance builds a
 * single shared instance under a lock, either in memory or in the named file, with the three
 * migration objects registered. Callers reach the tables through the two DAO accessors.
 */
package obdato.co.supermapper.repos

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context

import obdato.co.supermapper.dataentities.LocationData
import obdato.co.supermapper.dataentities.LocationDataDao
import obdato.co.supermapper.dataentities.Route
import obdato.co.supermapper.dataentities.RouteDAO

@Database(entities = [LocationData::class, Route::class], version = 12)
abstract class SuperMapperDatabase: RoomDatabase() {

    companion object {
        private val DB_NAME = "supermapper.db"
        @Volatile
        private var INSTANCE: SuperMapperDatabase? = null

        /**
         * Double-checked locking: the unlocked null test skips the lock once built. inMemory only
         * counts on the first call; later calls return whatever kind was built first.
         */
        fun getInstance(context: Context, inMemory: Boolean = false): SuperMapperDatabase? {
            if (INSTANCE == null) {
                synchronized(SuperMapperDatabase::class) {
                    // Another thread may have built it while this one waited.
                    if (INSTANCE != null) return INSTANCE
                    if(inMemory) {
                        INSTANCE = Room.inMemoryDatabaseBuilder(context, SuperMapperDatabase::class.java)
                                .addMigrations(Migration9To10(), Migration10To11(), Migration11To12())
                                .build()
                    } else {
                        INSTANCE = Room.databaseBuilder(context, SuperMapperDatabase::class.java, DB_NAME)
                                .addMigrations(Migration9To10(), Migration10To11(), Migration11To12())
                                .build()
                    }

                }
            }
            return INSTANCE
        }
    }

    abstract fun locationDataDao(): LocationDataDao
    abstract fun routesDao(): RouteDAO
}
