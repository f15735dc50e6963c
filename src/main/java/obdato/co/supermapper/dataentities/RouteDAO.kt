/*
 * Room data access interface for the route table. It covers inserts, updates and deletes, plus
 * reads by id or by creation-time window. The same window query is offered as LiveData, as a
 * one-shot Rx Single and as a Flowable.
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
interface RouteDAO{

    /**
     * If a row with the same id already exists, it is replaced by the new route.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertRoute(route: Route)

    @Update
    fun updateRoute(route: Route)

    /**
     * Only routeName, rating, transportType and timestampEnd change. length, maxSpeed, mapUrl and
     * timeCreated keep their stored values.
     */
    @Query("UPDATE route SET routeName = :name, rating = :rating, transportType = :transportType, timestampEnd=:timestampEnd WHERE id=:id")
    fun updateLengthTimeNameRating(id:Long, timestampEnd: Long, name: String, rating: Int, transportType: String)

    @Query("DELETE FROM route WHERE id = :routeId")
    fun deleteById(routeId: Long)

    @Delete
    fun deleteRoute(route: Route)

    @Query("SELECT * FROM route")
    fun all(): LiveData<List<Route>>

    @Query("DELETE FROM route")
    fun deleteAll()

    /**
     * timeFrom is inclusive, and the newest route comes first.
     */
    @Query("SELECT * FROM route WHERE timeCreated >= :timeFrom ORDER BY timeCreated DESC")
    fun getAll(timeFrom: Long) : LiveData<List<Route>>

    /**
     * Both bounds are inclusive. For example, timeFrom 100 and timeTo 200 return routes created at
     * 100, 150 or 200.
     */
    @Query("SELECT * FROM route WHERE timeCreated >= :timeFrom AND timeCreated <= :timeTo ORDER BY timeCreated DESC")
    fun getAllFromTo(timeFrom: Long, timeTo: Long) : LiveData<List<Route>>

    @Query("SELECT * FROM route WHERE timeCreated >= :timeFrom AND timeCreated <= :timeTo ORDER BY timeCreated DESC")
    fun getRoutesFromToRxSingle(timeFrom: Long, timeTo: Long) : Single<List<Route>>

    /**
     * Runs synchronously and returns the Route directly, unlike getRouteByIdRx.
     */
    @Query("SELECT * FROM route WHERE id=:id")
    fun getRouteById(id:Long) : Route

    @Query("SELECT * FROM route WHERE id=:id")
    fun getRouteByIdRx(id:Long) : Single<Route>

    @Query("SELECT * FROM route WHERE timeCreated >= :timeFrom AND timeCreated <= :timeTo ORDER BY timeCreated DESC")
    fun getRoutesFromToRx(timeFrom: Long, timeTo: Long) : Flowable<List<Route>>
}
