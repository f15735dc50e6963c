/*
 * Defines the Room queries over the locationdata table. Many lookups come in several return
 * shapes. LiveData and Flowable re-emit whenever the table changes. A Single emits once. Plain
 * List or entity returns run synchronously on the calling thread. Rows can be filtered by route,
 * by an accuracy ceiling, by provider, by the saved flag, by an inclusive time range or by a
 * coordinate box. Most of the queries sort newest timestamp first.
 */
package obdato.co.supermapper.dataentities

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface LocationDataDao {

    @Query("SELECT * FROM locationdata ORDER BY timestamp DESC")
    fun getAllLive(): LiveData<List<LocationData>>

    @Query("SELECT * FROM locationdata")
    fun getAllLocations(): List<LocationData>

    @Query("SELECT * FROM locationdata WHERE routeId = :routeId ORDER by timestamp DESC")
    fun getLocationsByRouteList(routeId: Long): List<LocationData>

    @Query("SELECT * FROM locationdata WHERE routeId = :routeId ORDER by timestamp DESC")
    fun getLocationsByRoute(routeId: Long): LiveData<List<LocationData>>

    /**
     * Matches provider against the realtime column and keeps only rows whose accuracy is strictly
     * below the given value.
     */
    @Query("SELECT * FROM locationdata WHERE routeId = :routeId AND realtime = :provider and accuracy < :accuracy ORDER by timestamp DESC")
    fun getLocationsByRouteAndProvider(routeId: Long, accuracy: Float, provider: String): List<LocationData>

    @Query("SELECT * FROM locationdata WHERE routeId = :routeId AND accuracy < :accuracy ORDER by timestamp DESC")
    fun getLocationsByRouteAndAccuracy(routeId: Long, accuracy: Float): LiveData<List<LocationData>>

    @Query("SELECT * FROM locationdata WHERE routeId = :routeId AND accuracy < :accuracy ORDER by timestamp DESC")
    fun getLocationsByRouteAndAccuracyList(routeId: Long, accuracy: Float): List<LocationData>

    @Query("SELECT * FROM locationdata WHERE id = :id")
    fun getLocationById(id: Long): LocationData

    @Query("SELECT * FROM locationdata WHERE savedLocation = 1 ORDER by timestamp DESC")
    fun getSavedLocations() : LiveData<List<LocationData>>

    /**
     * All bounds are strict, so points exactly on an edge are excluded. When west is greater than
     * east, no longitude satisfies both conditions.
     */
    @Query("SELECT * FROM locationdata WHERE savedLocation = 1 and latitude < :north and latitude > :south and longitude < :east and longitude > :west")
    fun selectByGeoBox(north: Double, south: Double, east: Double, west: Double): Single<List<LocationData>>

    /**
     * Also returns unsaved rows that have a non-empty photoUrl.
     */
    @Query("SELECT * FROM locationdata WHERE (savedLocation = 1 OR photoUrl != \"\") AND routeId = :routeId ORDER BY timestamp DESC")
    fun getSavedLocationsByRouteRx(routeId: Long) : Single<List<LocationData>>

    /**
     * Both time bounds are inclusive.
     */
    @Query("SELECT * FROM locationdata WHERE savedLocation = 1 AND timestamp >= :from AND timestamp <= :to ORDER BY timestamp DESC")
    fun getSavedLocationsByTime(from: Long, to: Long) : LiveData<List<LocationData>>

    @Query("SELECT * FROM locationdata WHERE savedLocation = 1 AND timestamp >= :from AND timestamp <= :to ORDER BY timestamp DESC")
    fun getSavedLocationsByTimeRx(from: Long, to: Long) : Single<List<LocationData>>

    /**
     * Returns the new row id, or -1 when a conflicting row causes the insert to be skipped.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(location: LocationData): Long

    /**
     * Delete and update locate the row by its primary key id. updateLocation returns the number of
     * rows changed, which is 0 when the id is absent.
     */
    @Delete()
    fun deleteLocation(location: LocationData)

    @Update()
    fun updateLocation(location: LocationData): Int

    @Query("DELETE FROM locationdata")
    fun deleteAll()

    @Query("SELECT * FROM locationdata WHERE savedLocation = 1 ORDER by timestamp DESC")
    fun getSavedLocationsFlowable() : Flowable<List<LocationData>>

    /**
     * Matches on the timestamp and exact coordinates instead of id, so every row sharing all three
     * values is cleared.
     */
    @Query("UPDATE locationdata SET savedLocation = 0 WHERE timestamp = :timestamp AND latitude = :latitude AND longitude = :longitude")
    fun deselectSavedLocation(timestamp: Long, latitude: Double, longitude: Double)

    @Query ("DELETE FROM locationdata WHERE routeId = :routeId")
    fun deleteByRoute(routeId: Long)

    @Query ("SELECT * FROM locationdata")
    fun getAllLocationsFlowableRx(): Flowable<List<LocationData>>

    @Query ("SELECT * FROM locationdata")
    fun getAllLocationsRx(): Single<List<LocationData>>

    /**
     * Returns the number of rows deleted.
     */
    @Query("DELETE FROM locationdata")
    fun delteAllRx(): Int

    @Query ("SELECT * FROM locationdata WHERE id = :id")
    /**
     * When no row has this id, the Single fails instead of emitting.
     */
    fun getLocationByIdRx(id: Long): Single<LocationData>
}
