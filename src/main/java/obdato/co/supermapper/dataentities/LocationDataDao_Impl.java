/*
 * Stores and reads LocationData rows in the LocationData table of a Room database, implementing
 * LocationDataDao. Writes go through three entity adapters (insert, delete by id, full-row update)
 * and three reusable shared statements (delete all, clear the saved flag, delete by route), each
 * run inside a transaction on the RoomDatabase held in __db. Reads come in four shapes: blocking
 * calls that return a row or list, Single values that query when subscribed, LiveData that
 * re-queries whenever Room's invalidation tracker reports a change to locationdata, and Flowables
 * that do the same through RxRoom. Every read maps each cursor row to a new LocationData by column
 * name, using the same 21 columns that the insert and update bindings write.
 */
package obdato.co.supermapper.dataentities;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * The adapter fields below are declared with raw types while the objects assigned to them are
 * parameterized on LocationData, which is where the unchecked warnings come from; deprecation
 * warnings are silenced for the whole class too.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class LocationDataDao_Impl implements LocationDataDao {
  // The one database every statement, query, transaction and invalidation observer in this class
  // runs against; it is set once in the constructor and never replaced, so all methods share its
  // connection pool and transaction state.
  private final RoomDatabase __db;

  // Compiles and reuses the INSERT statement for a full LocationData row; insert() borrows it for
  // every call instead of building SQL each time.
  private final EntityInsertionAdapter __insertionAdapterOfLocationData;

  // Reuses a DELETE keyed only on id, so deleteLocation removes whatever row has the entity's id,
  // whatever its other fields hold.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLocationData;

  // Reuses an UPDATE that rewrites all 21 columns of the row whose id matches the entity's id; a
  // field left at its default on the entity overwrites the stored value.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLocationData;

  // Shared statement behind both deleteAll and delteAllRx; both must acquire and release it, so it
  // is never held by two callers as the same bound object at once.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Shared statement that clears savedLocation for rows matching a timestamp and an exact
  // latitude/longitude pair.
  private final SharedSQLiteStatement __preparedStmtOfDeselectSavedLocation;

  // Shared statement that deletes every row of one route in a single SQL call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByRoute;

  // Builds every adapter and shared statement up front against the given database; none of them
  // compiles SQL here, they only hold the query text that Room prepares when a statement is first
  // acquired.
  public LocationDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insertion adapter pairs the SQL text from createQuery with bind(), which must fill
    // placeholders 1 to 21 in exactly the column order listed in the INSERT.
    this.__insertionAdapterOfLocationData = new EntityInsertionAdapter<LocationData>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes a constraint conflict skip the row instead of throwing; nullif(?, 0)
        // turns a bound id of 0 into NULL, so an entity whose id is still 0 lets SQLite pick the
        // id, assuming id is the table's integer primary key, while any other id is written as
        // given.
        return "INSERT OR IGNORE INTO `LocationData`(`id`,`latitude`,`longitude`,`timestamp`,`realtime`,`name`,`savedLocation`,`speed`,`bearing`,`altitude`,`time`,`accuracy`,`routeName`,`routeId`,`rating`,`photoUrl`,`mapWithPhotoUrl`,`thumUrl`,`mapUrl`,`emojiCode`,`idleTime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationData value) {
        // Placeholder 1 carries the id into nullif; an entity with id 0 therefore gets a new id
        // while id 42 is inserted as 42, or ignored if row 42 already exists.
        stmt.bindLong(1, value.getId());
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        stmt.bindLong(4, value.getTimestamp());
        // Nullable text fields are bound with bindNull when absent because binding a null String
        // directly would fail; the same pattern repeats for name, routeName and the URL and emoji
        // fields.
        if (value.getRealtime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRealtime());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        // SQLite has no boolean type, so savedLocation is stored as 1 for true and 0 for false;
        // the read side turns any non-zero value back into true, and the queries below filter on
        // savedLocation = 1.
        final int _tmp;
        _tmp = value.getSavedLocation() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        // speed, bearing, accuracy and rating are widened from float to double for binding; reads
        // narrow them back with getFloat, so values that fit a float round-trip unchanged.
        stmt.bindDouble(8, value.getSpeed());
        stmt.bindDouble(9, value.getBearing());
        stmt.bindDouble(10, value.getAltitude());
        stmt.bindLong(11, value.getTime());
        stmt.bindDouble(12, value.getAccuracy());
        if (value.getRouteName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRouteName());
        }
        // routeId is always bound as a number, never NULL, so rows written here always match a
        // routeId = ? query for their route.
        stmt.bindLong(14, value.getRouteId());
        stmt.bindDouble(15, value.getRating());
        if (value.getPhotoUrl() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPhotoUrl());
        }
        if (value.getMapWithPhotoUrl() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getMapWithPhotoUrl());
        }
        if (value.getThumUrl() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getThumUrl());
        }
        if (value.getMapUrl() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getMapUrl());
        }
        if (value.getEmojiCode() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getEmojiCode());
        }
        // idleTime is the only nullable numeric field; a null Long is stored as SQL NULL rather
        // than 0, and the readers check isNull so a stored NULL comes back as null, not as 0.
        if (value.getIdleTime() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getIdleTime());
        }
      }
    };
    // The deletion adapter binds just the primary key; rows are matched by id alone.
    this.__deletionAdapterOfLocationData = new EntityDeletionOrUpdateAdapter<LocationData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `LocationData` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationData value) {
        // Only the id is read from the entity, so an entity with a stale or default id deletes the
        // wrong row or none at all.
        stmt.bindLong(1, value.getId());
      }
    };
    // The update adapter binds 22 placeholders: the 21 new column values followed by the id again
    // for the WHERE clause.
    this.__updateAdapterOfLocationData = new EntityDeletionOrUpdateAdapter<LocationData>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw, which skips setTransactionSuccessful in
        // updateLocation so the enclosing transaction rolls back.
        return "UPDATE OR ABORT `LocationData` SET `id` = ?,`latitude` = ?,`longitude` = ?,`timestamp` = ?,`realtime` = ?,`name` = ?,`savedLocation` = ?,`speed` = ?,`bearing` = ?,`altitude` = ?,`time` = ?,`accuracy` = ?,`routeName` = ?,`routeId` = ?,`rating` = ?,`photoUrl` = ?,`mapWithPhotoUrl` = ?,`thumUrl` = ?,`mapUrl` = ?,`emojiCode` = ?,`idleTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationData value) {
        // Placeholder 1 writes the id column back to the same value the WHERE clause matches, so
        // the row keeps its id; changing it would need a different statement.
        stmt.bindLong(1, value.getId());
        stmt.bindDouble(2, value.getLatitude());
        stmt.bindDouble(3, value.getLongitude());
        stmt.bindLong(4, value.getTimestamp());
        if (value.getRealtime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRealtime());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        final int _tmp;
        // Same 1/0 encoding as the insert path, keeping savedLocation comparable with the
        // savedLocation = 1 filters used by the reads.
        _tmp = value.getSavedLocation() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        stmt.bindDouble(8, value.getSpeed());
        stmt.bindDouble(9, value.getBearing());
        stmt.bindDouble(10, value.getAltitude());
        stmt.bindLong(11, value.getTime());
        stmt.bindDouble(12, value.getAccuracy());
        if (value.getRouteName() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRouteName());
        }
        stmt.bindLong(14, value.getRouteId());
        stmt.bindDouble(15, value.getRating());
        if (value.getPhotoUrl() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPhotoUrl());
        }
        if (value.getMapWithPhotoUrl() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getMapWithPhotoUrl());
        }
        if (value.getThumUrl() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getThumUrl());
        }
        if (value.getMapUrl() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getMapUrl());
        }
        if (value.getEmojiCode() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getEmojiCode());
        }
        // As on insert, a null idleTime becomes SQL NULL so it is not confused with a stored 0.
        if (value.getIdleTime() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getIdleTime());
        }
        // Placeholder 22 is the WHERE id; it must come from the same getId() as placeholder 1 or
        // the update would move the row's id.
        stmt.bindLong(22, value.getId());
      }
    };
    // Holds the unconditional DELETE used by both deleteAll and delteAllRx.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches table names without regard to case, so locationdata here names the same
        // LocationData table the adapters write to, and the invalidation tracker also watches it
        // under this lowercase name.
        final String _query = "DELETE FROM locationdata";
        return _query;
      }
    };
    // Reusable UPDATE that only clears the saved flag; the row itself stays in the table.
    this.__preparedStmtOfDeselectSavedLocation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matching uses exact equality on the timestamp and both coordinates, so callers must pass
        // the same values that were stored; a latitude that differs even in a low digit matches
        // nothing and the call changes no rows.
        final String _query = "UPDATE locationdata SET savedLocation = 0 WHERE timestamp = ? AND latitude = ? AND longitude = ?";
        return _query;
      }
    };
    // Reusable DELETE scoped to one routeId.
    this.__preparedStmtOfDeleteByRoute = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Every row whose routeId equals the bound value is removed, saved locations included.
        final String _query = "DELETE FROM locationdata WHERE routeId = ?";
        return _query;
      }
    };
  }

  // Inserts one row inside its own transaction and returns the row id reported by the insertion
  // adapter.
  @Override
  public long insert(LocationData location) {
    // The transaction wraps the insert so the write and any invalidation it triggers are committed
    // together.
    __db.beginTransaction();
    try {
      // insertAndReturnId binds the entity through bind() and executes the INSERT OR IGNORE
      // statement; the result is the id SQLite reports for the insert.
      long _result = __insertionAdapterOfLocationData.insertAndReturnId(location);
      // Marking success before endTransaction is what makes the insert commit; if
      // insertAndReturnId throws, this line is skipped and the transaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // endTransaction runs in finally so the transaction is always closed, committing or rolling
      // back depending on whether setTransactionSuccessful ran.
      __db.endTransaction();
    }
  }

  // Deletes the row whose id equals the entity's id, within a transaction; nothing is returned, so
  // a missing row is silent.
  @Override
  public void deleteLocation(LocationData locationData) {
    __db.beginTransaction();
    try {
      // handle binds the id and runs the DELETE; the count of deleted rows it returns is not kept
      // by this method.
      __deletionAdapterOfLocationData.handle(locationData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the stored row with the entity's fields and returns how many rows changed: 1 when a
  // row with that id exists, 0 when none does.
  @Override
  public int updateLocation(LocationData locationData) {
    __db.beginTransaction();
    try {
      // The running total starts at 0 and adds the single handle result, so the return is 0 or 1
      // for one entity.
      int _total = 0;
      _total += __updateAdapterOfLocationData.handle(locationData);
      // Reached only if the update did not throw; an OR ABORT conflict skips it and the change is
      // rolled back in finally.
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Removes every row of the table in one transaction and discards the affected-row count.
  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction opens and released in finally, so it
    // goes back to the pool whether or not the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction so the statement is not handed to another caller while
      // this transaction is still open.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Same delete as deleteAll but returns the number of rows removed; for a table holding 120 rows
  // it returns 120, and 0 when the table is already empty.
  @Override
  public int  delteAllRx() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete reports how many rows the DELETE removed, and that count is the
      // method's result.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Clears savedLocation on rows matching all three values; the rows stay in the table and still
  // appear in unfiltered and route queries.
  @Override
  public void deselectSavedLocation(long timestamp, double latitude, double longitude) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeselectSavedLocation.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Placeholders are bound in the same order as the WHERE clause: timestamp, then latitude,
      // then longitude.
      _stmt.bindLong(_argIndex, timestamp);
      _argIndex = 2;
      _stmt.bindDouble(_argIndex, latitude);
      _argIndex = 3;
      _stmt.bindDouble(_argIndex, longitude);
      // Runs the UPDATE; the count of changed rows is not returned, so callers cannot tell whether
      // any row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeselectSavedLocation.release(_stmt);
    }
  }

  // Deletes every row tagged with routeId in one transaction.
  @Override
  public void deleteByRoute(long routeId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByRoute.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The shared statement keeps its previous binding until overwritten, so binding placeholder
      // 1 on every call is what points the DELETE at this route.
      _stmt.bindLong(_argIndex, routeId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByRoute.release(_stmt);
    }
  }

  // Reads the whole table synchronously on the calling thread and maps each row to a new
  // LocationData.
  @Override
  public List<LocationData> getAllLocations() {
    // There is no ORDER BY, so the list's order is whatever SQLite returns, unlike the other list
    // queries which sort newest timestamp first.
    final String _sql = "SELECT * FROM locationdata";
    // RoomSQLiteQuery.acquire takes a pooled query object sized for zero arguments; it must be
    // released when done, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once per query; getColumnIndexOrThrow throws
      // IllegalArgumentException if the table lacks a column, such as after a schema change.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfRealtime = _cursor.getColumnIndexOrThrow("realtime");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSavedLocation = _cursor.getColumnIndexOrThrow("savedLocation");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfBearing = _cursor.getColumnIndexOrThrow("bearing");
      final int _cursorIndexOfAltitude = _cursor.getColumnIndexOrThrow("altitude");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfAccuracy = _cursor.getColumnIndexOrThrow("accuracy");
      final int _cursorIndexOfRouteName = _cursor.getColumnIndexOrThrow("routeName");
      final int _cursorIndexOfRouteId = _cursor.getColumnIndexOrThrow("routeId");
      final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
      final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photoUrl");
      final int _cursorIndexOfMapWithPhotoUrl = _cursor.getColumnIndexOrThrow("mapWithPhotoUrl");
      final int _cursorIndexOfThumUrl = _cursor.getColumnIndexOrThrow("thumUrl");
      final int _cursorIndexOfMapUrl = _cursor.getColumnIndexOrThrow("mapUrl");
      final int _cursorIndexOfEmojiCode = _cursor.getColumnIndexOrThrow("emojiCode");
      final int _cursorIndexOfIdleTime = _cursor.getColumnIndexOrThrow("idleTime");
      // getCount sizes the list to the number of matched rows, so an empty table yields an empty
      // list, never null.
      final List<LocationData> _result = new ArrayList<LocationData>(_cursor.getCount());
      // moveToNext starts before the first row, so each pass through the loop reads one row and
      // the loop ends after the last.
      while(_cursor.moveToNext()) {
        final LocationData _item;
        _item = new LocationData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        final String _tmpRealtime;
        // getString returns null for a NULL column, so nullable text fields come back as null
        // without an explicit isNull check.
        _tmpRealtime = _cursor.getString(_cursorIndexOfRealtime);
        _item.setRealtime(_tmpRealtime);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final boolean _tmpSavedLocation;
        final int _tmp;
        // The stored 1/0 is read as an int and any non-zero value becomes true.
        _tmp = _cursor.getInt(_cursorIndexOfSavedLocation);
        _tmpSavedLocation = _tmp != 0;
        _item.setSavedLocation(_tmpSavedLocation);
        final float _tmpSpeed;
        // Numeric columns read with getFloat, getDouble or getLong give 0 for NULL, so only
        // idleTime, which is checked with isNull, keeps the difference between absent and zero.
        _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        _item.setSpeed(_tmpSpeed);
        final float _tmpBearing;
        _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
        _item.setBearing(_tmpBearing);
        final double _tmpAltitude;
        _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        _item.setAltitude(_tmpAltitude);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final float _tmpAccuracy;
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        _item.setAccuracy(_tmpAccuracy);
        final String _tmpRouteName;
        _tmpRouteName = _cursor.getString(_cursorIndexOfRouteName);
        _item.setRouteName(_tmpRouteName);
        final long _tmpRouteId;
        _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
        _item.setRouteId(_tmpRouteId);
        final float _tmpRating;
        _tmpRating = _cursor.getFloat(_cursorIndexOfRating);
        _item.setRating(_tmpRating);
        final String _tmpPhotoUrl;
        _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
        _item.setPhotoUrl(_tmpPhotoUrl);
        final String _tmpMapWithPhotoUrl;
        _tmpMapWithPhotoUrl = _cursor.getString(_cursorIndexOfMapWithPhotoUrl);
        _item.setMapWithPhotoUrl(_tmpMapWithPhotoUrl);
        final String _tmpThumUrl;
        _tmpThumUrl = _cursor.getString(_cursorIndexOfThumUrl);
        _item.setThumUrl(_tmpThumUrl);
        final String _tmpMapUrl;
        _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
        _item.setMapUrl(_tmpMapUrl);
        final String _tmpEmojiCode;
        _tmpEmojiCode = _cursor.getString(_cursorIndexOfEmojiCode);
        _item.setEmojiCode(_tmpEmojiCode);
        final Long _tmpIdleTime;
        // A NULL idleTime maps to a null Long; reading it with getLong alone would turn it into 0.
        if (_cursor.isNull(_cursorIndexOfIdleTime)) {
          _tmpIdleTime = null;
        } else {
          _tmpIdleTime = _cursor.getLong(_cursorIndexOfIdleTime);
        }
        _item.setIdleTime(_tmpIdleTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query object released in finally, so an exception during
      // mapping does not leak either.
      _cursor.close();
      _statement.release();
    }
  }

  // Synchronous lookup by primary key that returns the mapped row or null when no row has that id.
  @Override
  public LocationData getLocationById(long id) {
    // At most one row can match an equality on id, so only the first cursor row is read below.
    final String _sql = "SELECT * FROM locationdata WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound before the query runs, because the statement object is executed right away
    // on this thread.
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfRealtime = _cursor.getColumnIndexOrThrow("realtime");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSavedLocation = _cursor.getColumnIndexOrThrow("savedLocation");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfBearing = _cursor.getColumnIndexOrThrow("bearing");
      final int _cursorIndexOfAltitude = _cursor.getColumnIndexOrThrow("altitude");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfAccuracy = _cursor.getColumnIndexOrThrow("accuracy");
      final int _cursorIndexOfRouteName = _cursor.getColumnIndexOrThrow("routeName");
      final int _cursorIndexOfRouteId = _cursor.getColumnIndexOrThrow("routeId");
      final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
      final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photoUrl");
      final int _cursorIndexOfMapWithPhotoUrl = _cursor.getColumnIndexOrThrow("mapWithPhotoUrl");
      final int _cursorIndexOfThumUrl = _cursor.getColumnIndexOrThrow("thumUrl");
      final int _cursorIndexOfMapUrl = _cursor.getColumnIndexOrThrow("mapUrl");
      final int _cursorIndexOfEmojiCode = _cursor.getColumnIndexOrThrow("emojiCode");
      final int _cursorIndexOfIdleTime = _cursor.getColumnIndexOrThrow("idleTime");
      final LocationData _result;
      // moveToFirst returns false for an empty cursor, which is how the missing-id case reaches
      // the null branch below.
      if(_cursor.moveToFirst()) {
        _result = new LocationData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _result.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.setLongitude(_tmpLongitude);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.setTimestamp(_tmpTimestamp);
        final String _tmpRealtime;
        _tmpRealtime = _cursor.getString(_cursorIndexOfRealtime);
        _result.setRealtime(_tmpRealtime);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final boolean _tmpSavedLocation;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSavedLocation);
        _tmpSavedLocation = _tmp != 0;
        _result.setSavedLocation(_tmpSavedLocation);
        final float _tmpSpeed;
        _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        _result.setSpeed(_tmpSpeed);
        final float _tmpBearing;
        _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
        _result.setBearing(_tmpBearing);
        final double _tmpAltitude;
        _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        _result.setAltitude(_tmpAltitude);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _result.setTime(_tmpTime);
        final float _tmpAccuracy;
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        _result.setAccuracy(_tmpAccuracy);
        final String _tmpRouteName;
        _tmpRouteName = _cursor.getString(_cursorIndexOfRouteName);
        _result.setRouteName(_tmpRouteName);
        final long _tmpRouteId;
        _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
        _result.setRouteId(_tmpRouteId);
        final float _tmpRating;
        _tmpRating = _cursor.getFloat(_cursorIndexOfRating);
        _result.setRating(_tmpRating);
        final String _tmpPhotoUrl;
        _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
        _result.setPhotoUrl(_tmpPhotoUrl);
        final String _tmpMapWithPhotoUrl;
        _tmpMapWithPhotoUrl = _cursor.getString(_cursorIndexOfMapWithPhotoUrl);
        _result.setMapWithPhotoUrl(_tmpMapWithPhotoUrl);
        final String _tmpThumUrl;
        _tmpThumUrl = _cursor.getString(_cursorIndexOfThumUrl);
        _result.setThumUrl(_tmpThumUrl);
        final String _tmpMapUrl;
        _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
        _result.setMapUrl(_tmpMapUrl);
        final String _tmpEmojiCode;
        _tmpEmojiCode = _cursor.getString(_cursorIndexOfEmojiCode);
        _result.setEmojiCode(_tmpEmojiCode);
        final Long _tmpIdleTime;
        if (_cursor.isNull(_cursorIndexOfIdleTime)) {
          _tmpIdleTime = null;
        } else {
          _tmpIdleTime = _cursor.getLong(_cursorIndexOfIdleTime);
        }
        _result.setIdleTime(_tmpIdleTime);
      } else {
        // Null is the not-found result; callers must check for it before using the entity.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Deferred lookup by id: the query is prepared and bound now but runs only when the returned
  // Single is subscribed, and every subscription runs it again.
  @Override
  public Single<LocationData> getLocationByIdRx(long id) {
    final String _sql = "SELECT * FROM locationdata WHERE id = ?";
    // The query object is bound here on the calling thread and reused by each run of the callable
    // below; it is released only from finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Single.fromCallable runs call() on whichever scheduler the subscriber chooses, and a thrown
    // exception becomes the Single's error signal.
    return Single.fromCallable(new Callable<LocationData>() {
      @Override
      public LocationData call() throws Exception {
        // Each subscription opens a fresh cursor on the shared, already-bound statement.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfRealtime = _cursor.getColumnIndexOrThrow("realtime");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfSavedLocation = _cursor.getColumnIndexOrThrow("savedLocation");
          final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
          final int _cursorIndexOfBearing = _cursor.getColumnIndexOrThrow("bearing");
          final int _cursorIndexOfAltitude = _cursor.getColumnIndexOrThrow("altitude");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          final int _cursorIndexOfAccuracy = _cursor.getColumnIndexOrThrow("accuracy");
          final int _cursorIndexOfRouteName = _cursor.getColumnIndexOrThrow("routeName");
          final int _cursorIndexOfRouteId = _cursor.getColumnIndexOrThrow("routeId");
          final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
          final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photoUrl");
          final int _cursorIndexOfMapWithPhotoUrl = _cursor.getColumnIndexOrThrow("mapWithPhotoUrl");
          final int _cursorIndexOfThumUrl = _cursor.getColumnIndexOrThrow("thumUrl");
          final int _cursorIndexOfMapUrl = _cursor.getColumnIndexOrThrow("mapUrl");
          final int _cursorIndexOfEmojiCode = _cursor.getColumnIndexOrThrow("emojiCode");
          final int _cursorIndexOfIdleTime = _cursor.getColumnIndexOrThrow("idleTime");
          final LocationData _result;
          // As in getLocationById, an empty cursor leaves _result null, which the check below
          // turns into an error.
          if(_cursor.moveToFirst()) {
            _result = new LocationData();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.setId(_tmpId);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            _result.setLatitude(_tmpLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            _result.setLongitude(_tmpLongitude);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _result.setTimestamp(_tmpTimestamp);
            final String _tmpRealtime;
            _tmpRealtime = _cursor.getString(_cursorIndexOfRealtime);
            _result.setRealtime(_tmpRealtime);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
            final boolean _tmpSavedLocation;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSavedLocation);
            _tmpSavedLocation = _tmp != 0;
            _result.setSavedLocation(_tmpSavedLocation);
            final float _tmpSpeed;
            _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
            _result.setSpeed(_tmpSpeed);
            final float _tmpBearing;
            _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
            _result.setBearing(_tmpBearing);
            final double _tmpAltitude;
            _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
            _result.setAltitude(_tmpAltitude);
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            _result.setTime(_tmpTime);
            final float _tmpAccuracy;
            _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
            _result.setAccuracy(_tmpAccuracy);
            final String _tmpRouteName;
            _tmpRouteName = _cursor.getString(_cursorIndexOfRouteName);
            _result.setRouteName(_tmpRouteName);
            final long _tmpRouteId;
            _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
            _result.setRouteId(_tmpRouteId);
            final float _tmpRating;
            _tmpRating = _cursor.getFloat(_cursorIndexOfRating);
            _result.setRating(_tmpRating);
            final String _tmpPhotoUrl;
            _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
            _result.setPhotoUrl(_tmpPhotoUrl);
            final String _tmpMapWithPhotoUrl;
            _tmpMapWithPhotoUrl = _cursor.getString(_cursorIndexOfMapWithPhotoUrl);
            _result.setMapWithPhotoUrl(_tmpMapWithPhotoUrl);
            final String _tmpThumUrl;
            _tmpThumUrl = _cursor.getString(_cursorIndexOfThumUrl);
            _result.setThumUrl(_tmpThumUrl);
            final String _tmpMapUrl;
            _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
            _result.setMapUrl(_tmpMapUrl);
            final String _tmpEmojiCode;
            _tmpEmojiCode = _cursor.getString(_cursorIndexOfEmojiCode);
            _result.setEmojiCode(_tmpEmojiCode);
            final Long _tmpIdleTime;
            if (_cursor.isNull(_cursorIndexOfIdleTime)) {
              _tmpIdleTime = null;
            } else {
              _tmpIdleTime = _cursor.getLong(_cursorIndexOfIdleTime);
            }
            _result.setIdleTime(_tmpIdleTime);
          } else {
            _result = null;
          }
          // Unlike the blocking getLocationById, a missing id here becomes an
          // EmptyResultSetException delivered through onError, since a Single cannot emit null.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query object is returned when this callable is garbage collected, since later
      // subscriptions still need it bound.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Live view of the whole table, newest timestamp first, that re-queries and emits a fresh list
  // each time locationdata changes.
  @Override
  public LiveData<List<LocationData>> getAllLive() {
    // ORDER BY timestamp DESC puts larger timestamps first: rows with timestamps 300, 100 and 200
    // come back as 300, 200, 100.
    final String _sql = "SELECT * FROM locationdata ORDER BY timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData calls compute() on a background executor when the LiveData becomes active
    // and again after each invalidate(); getLiveData below hands back the LiveData it feeds.
    return new ComputableLiveData<List<LocationData>>() {
      // Created on the first compute and then kept, so the tracker gets one observer per LiveData,
      // not one per recomputation.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<LocationData> compute() {
        // Registration is lazy so no observer exists until someone actually observes the LiveData.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("locationdata") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // invalidate() marks the cached list stale and schedules compute() again, which is
              // how writes through any method of this class reach observers.
              invalidate();
            }
          };
          // A weak observer lets the tracker drop it once this LiveData is no longer referenced,
          // so unused LiveData does not keep receiving table-change callbacks.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The same bound statement is queried on every recomputation; its zero arguments never
        // change.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfRealtime = _cursor.getColumnIndexOrThrow("realtime");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfSavedLocation = _cursor.getColumnIndexOrThrow("savedLocation");
          final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
          final int _cursorIndexOfBearing = _cursor.getColumnIndexOrThrow("bearing");
          final int _cursorIndexOfAltitude = _cursor.getColumnIndexOrThrow("altitude");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          final int _cursorIndexOfAccuracy = _cursor.getColumnIndexOrThrow("accuracy");
          final int _cursorIndexOfRouteName = _cursor.getColumnIndexOrThrow("routeName");
          final int _cursorIndexOfRouteId = _cursor.getColumnIndexOrThrow("routeId");
          final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
          final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photoUrl");
          final int _cursorIndexOfMapWithPhotoUrl = _cursor.getColumnIndexOrThrow("mapWithPhotoUrl");
          final int _cursorIndexOfThumUrl = _cursor.getColumnIndexOrThrow("thumUrl");
          final int _cursorIndexOfMapUrl = _cursor.getColumnIndexOrThrow("mapUrl");
          final int _cursorIndexOfEmojiCode = _cursor.getColumnIndexOrThrow("emojiCode");
          final int _cursorIndexOfIdleTime = _cursor.getColumnIndexOrThrow("idleTime");
          // The list is rebuilt from scratch on every compute, so observers always receive a new
          // list object rather than an edited one.
          final List<LocationData> _result = new ArrayList<LocationData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LocationData _item;
            _item = new LocationData();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            _item.setLatitude(_tmpLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            _item.setLongitude(_tmpLongitude);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.setTimestamp(_tmpTimestamp);
            final String _tmpRealtime;
            _tmpRealtime = _cursor.getString(_cursorIndexOfRealtime);
            _item.setRealtime(_tmpRealtime);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final boolean _tmpSavedLocation;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSavedLocation);
            _tmpSavedLocation = _tmp != 0;
            _item.setSavedLocation(_tmpSavedLocation);
            final float _tmpSpeed;
            _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
            _item.setSpeed(_tmpSpeed);
            final float _tmpBearing;
            _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
            _item.setBearing(_tmpBearing);
            final double _tmpAltitude;
            _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
            _item.setAltitude(_tmpAltitude);
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            _item.setTime(_tmpTime);
            final float _tmpAccuracy;
            _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
            _item.setAccuracy(_tmpAccuracy);
            final String _tmpRouteName;
            _tmpRouteName = _cursor.getString(_cursorIndexOfRouteName);
            _item.setRouteName(_tmpRouteName);
            final long _tmpRouteId;
            _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
            _item.setRouteId(_tmpRouteId);
            final float _tmpRating;
            _tmpRating = _cursor.getFloat(_cursorIndexOfRating);
            _item.setRating(_tmpRating);
            final String _tmpPhotoUrl;
            _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
            _item.setPhotoUrl(_tmpPhotoUrl);
            final String _tmpMapWithPhotoUrl;
            _tmpMapWithPhotoUrl = _cursor.getString(_cursorIndexOfMapWithPhotoUrl);
            _item.setMapWithPhotoUrl(_tmpMapWithPhotoUrl);
            final String _tmpThumUrl;
            _tmpThumUrl = _cursor.getString(_cursorIndexOfThumUrl);
            _item.setThumUrl(_tmpThumUrl);
            final String _tmpMapUrl;
            _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
            _item.setMapUrl(_tmpMapUrl);
            final String _tmpEmojiCode;
            _tmpEmojiCode = _cursor.getString(_cursorIndexOfEmojiCode);
            _item.setEmojiCode(_tmpEmojiCode);
            final Long _tmpIdleTime;
            if (_cursor.isNull(_cursorIndexOfIdleTime)) {
              _tmpIdleTime = null;
            } else {
              _tmpIdleTime = _cursor.getLong(_cursorIndexOfIdleTime);
            }
            _item.setIdleTime(_tmpIdleTime);
            _result.add(_item);
          }
          // Returning the list makes ComputableLiveData post it to its observers; an empty table
          // posts an empty list.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query object is released only when this ComputableLiveData is garbage
      // collected, because every recomputation reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  // Live view of saved rows whose timestamp lies in [startTime, endTime], newest first, recomputed
  // on any change to locationdata.
  @Override
  public LiveData<List<LocationData>> getSavedLocationsByTime(long startTime, long endTime) {
    // Both bounds are inclusive: with startTime 100 and endTime 200, rows at 100, 150 and 200
    // match and a row at 201 does not. A startTime above endTime matches nothing.
    final String _sql = "SELECT * FROM locationdata WHERE savedLocation = 1 AND timestamp >= ? AND timestamp <= ? ORDER BY timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The bounds are bound once when the LiveData is created; to watch a different window, callers
    // must call this method again.
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    return new ComputableLiveData<List<LocationData>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<LocationData> compute() {
        if (_observer == null) {
          // The tracker fires for any change to locationdata, not only for rows inside the window,
          // so unrelated writes also cause a re-query.
          _observer = new InvalidationTracker.Observer("locationdata") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfRealtime = _cursor.getColumnIndexOrThrow("realtime");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfSavedLocation = _cursor.getColumnIndexOrThrow("savedLocation");
          final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
          final int _cursorIndexOfBearing = _cursor.getColumnIndexOrThrow("bearing");
          final int _cursorIndexOfAltitude = _cursor.getColumnIndexOrThrow("altitude");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          final int _cursorIndexOfAccuracy = _cursor.getColumnIndexOrThrow("accuracy");
          final int _cursorIndexOfRouteName = _cursor.getColumnIndexOrThrow("routeName");
          final int _cursorIndexOfRouteId = _cursor.getColumnIndexOrThrow("routeId");
          final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
          final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photoUrl");
          final int _cursorIndexOfMapWithPhotoUrl = _cursor.getColumnIndexOrThrow("mapWithPhotoUrl");
          final int _cursorIndexOfThumUrl = _cursor.getColumnIndexOrThrow("thumUrl");
          final int _cursorIndexOfMapUrl = _cursor.getColumnIndexOrThrow("mapUrl");
          final int _cursorIndexOfEmojiCode = _cursor.getColumnIndexOrThrow("emojiCode");
          final int _cursorIndexOfIdleTime = _cursor.getColumnIndexOrThrow("idleTime");
          final List<LocationData> _result = new ArrayList<LocationData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LocationData _item;
            _item = new LocationData();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            _item.setLatitude(_tmpLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            _item.setLongitude(_tmpLongitude);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.setTimestamp(_tmpTimestamp);
            final String _tmpRealtime;
            _tmpRealtime = _cursor.getString(_cursorIndexOfRealtime);
            _item.setRealtime(_tmpRealtime);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final boolean _tmpSavedLocation;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSavedLocation);
            // Rows reaching this point already passed savedLocation = 1, so this read always
            // yields true here.
            _tmpSavedLocation = _tmp != 0;
            _item.setSavedLocation(_tmpSavedLocation);
            final float _tmpSpeed;
            _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
            _item.setSpeed(_tmpSpeed);
            final float _tmpBearing;
            _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
            _item.setBearing(_tmpBearing);
            final double _tmpAltitude;
            _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
            _item.setAltitude(_tmpAltitude);
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            _item.setTime(_tmpTime);
            final float _tmpAccuracy;
            _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
            _item.setAccuracy(_tmpAccuracy);
            final String _tmpRouteName;
            _tmpRouteName = _cursor.getString(_cursorIndexOfRouteName);
            _item.setRouteName(_tmpRouteName);
            final long _tmpRouteId;
            _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
            _item.setRouteId(_tmpRouteId);
            final float _tmpRating;
            _tmpRating = _cursor.getFloat(_cursorIndexOfRating);
            _item.setRating(_tmpRating);
            final String _tmpPhotoUrl;
            _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
            _item.setPhotoUrl(_tmpPhotoUrl);
            final String _tmpMapWithPhotoUrl;
            _tmpMapWithPhotoUrl = _cursor.getString(_cursorIndexOfMapWithPhotoUrl);
            _item.setMapWithPhotoUrl(_tmpMapWithPhotoUrl);
            final String _tmpThumUrl;
            _tmpThumUrl = _cursor.getString(_cursorIndexOfThumUrl);
            _item.setThumUrl(_tmpThumUrl);
            final String _tmpMapUrl;
            _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
            _item.setMapUrl(_tmpMapUrl);
            final String _tmpEmojiCode;
            _tmpEmojiCode = _cursor.getString(_cursorIndexOfEmojiCode);
            _item.setEmojiCode(_tmpEmojiCode);
            final Long _tmpIdleTime;
            if (_cursor.isNull(_cursorIndexOfIdleTime)) {
              _tmpIdleTime = null;
            } else {
              _tmpIdleTime = _cursor.getLong(_cursorIndexOfIdleTime);
            }
            _item.setIdleTime(_tmpIdleTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  // One-shot version of the saved-by-time query as a Single, running when subscribed and not
  // tracking later changes.
  @Override
  public Single<List<LocationData>> getSavedLocationsByTimeRx(long startTime, long endTime) {
    // Same inclusive window and savedLocation = 1 filter as getSavedLocationsByTime.
    final String _sql = "SELECT * FROM locationdata WHERE savedLocation = 1 AND timestamp >= ? AND timestamp <= ? ORDER BY timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    // Each subscription runs the query anew with the bounds bound at call time.
    return Single.fromCallable(new Callable<List<LocationData>>() {
      @Override
      public List<LocationData> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfRealtime = _cursor.getColumnIndexOrThrow("realtime");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfSavedLocation = _cursor.getColumnIndexOrThrow("savedLocation");
          final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
          final int _cursorIndexOfBearing = _cursor.getColumnIndexOrThrow("bearing");
          final int _cursorIndexOfAltitude = _cursor.getColumnIndexOrThrow("altitude");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          final int _cursorIndexOfAccuracy = _cursor.getColumnIndexOrThrow("accuracy");
          final int _cursorIndexOfRouteName = _cursor.getColumnIndexOrThrow("routeName");
          final int _cursorIndexOfRouteId = _cursor.getColumnIndexOrThrow("routeId");
          final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
          final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photoUrl");
          final int _cursorIndexOfMapWithPhotoUrl = _cursor.getColumnIndexOrThrow("mapWithPhotoUrl");
          final int _cursorIndexOfThumUrl = _cursor.getColumnIndexOrThrow("thumUrl");
          final int _cursorIndexOfMapUrl = _cursor.getColumnIndexOrThrow("mapUrl");
          final int _cursorIndexOfEmojiCode = _cursor.getColumnIndexOrThrow("emojiCode");
          final int _cursorIndexOfIdleTime = _cursor.getColumnIndexOrThrow("idleTime");
          final List<LocationData> _result = new ArrayList<LocationData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LocationData _item;
            _item = new LocationData();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            _item.setLatitude(_tmpLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            _item.setLongitude(_tmpLongitude);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.setTimestamp(_tmpTimestamp);
            final String _tmpRealtime;
            _tmpRealtime = _cursor.getString(_cursorIndexOfRealtime);
            _item.setRealtime(_tmpRealtime);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final boolean _tmpSavedLocation;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSavedLocation);
            _tmpSavedLocation = _tmp != 0;
            _item.setSavedLocation(_tmpSavedLocation);
            final float _tmpSpeed;
            _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
            _item.setSpeed(_tmpSpeed);
            final float _tmpBearing;
            _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
            _item.setBearing(_tmpBearing);
            final double _tmpAltitude;
            _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
            _item.setAltitude(_tmpAltitude);
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            _item.setTime(_tmpTime);
            final float _tmpAccuracy;
            _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
            _item.setAccuracy(_tmpAccuracy);
            final String _tmpRouteName;
            _tmpRouteName = _cursor.getString(_cursorIndexOfRouteName);
            _item.setRouteName(_tmpRouteName);
            final long _tmpRouteId;
            _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
            _item.setRouteId(_tmpRouteId);
            final float _tmpRating;
            _tmpRating = _cursor.getFloat(_cursorIndexOfRating);
            _item.setRating(_tmpRating);
            final String _tmpPhotoUrl;
            _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
            _item.setPhotoUrl(_tmpPhotoUrl);
            final String _tmpMapWithPhotoUrl;
            _tmpMapWithPhotoUrl = _cursor.getString(_cursorIndexOfMapWithPhotoUrl);
            _item.setMapWithPhotoUrl(_tmpMapWithPhotoUrl);
            final String _tmpThumUrl;
            _tmpThumUrl = _cursor.getString(_cursorIndexOfThumUrl);
            _item.setThumUrl(_tmpThumUrl);
            final String _tmpMapUrl;
            _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
            _item.setMapUrl(_tmpMapUrl);
            final String _tmpEmojiCode;
            _tmpEmojiCode = _cursor.getString(_cursorIndexOfEmojiCode);
            _item.setEmojiCode(_tmpEmojiCode);
            final Long _tmpIdleTime;
            if (_cursor.isNull(_cursorIndexOfIdleTime)) {
              _tmpIdleTime = null;
            } else {
              _tmpIdleTime = _cursor.getLong(_cursorIndexOfIdleTime);
            }
            _item.setIdleTime(_tmpIdleTime);
            _result.add(_item);
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          // An empty window emits an empty list through onSuccess, not an error, because the list
          // built above is never null.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot Single listing rows of one route that are saved or carry a photoUrl, newest first.
  @Override
  public Single<List<LocationData>> getSavedLocationsByRouteRx(long routeId) {
    // The parenthesised OR applies before routeId is checked. A row whose photoUrl is NULL and
    // savedLocation is 0 is excluded, because comparing NULL with != yields NULL, which WHERE
    // treats as false.
    final String _sql = "SELECT * FROM locationdata WHERE (savedLocation = 1 OR photoUrl != \"\") AND routeId = ? ORDER BY timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Only routeId is a parameter; the saved/photo filter is fixed in the SQL text.
    _statement.bindLong(_argIndex, routeId);
    return Single.fromCallable(new Callable<List<LocationData>>() {
      @Override
      public List<LocationData> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfRealtime = _cursor.getColumnIndexOrThrow("realtime");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfSavedLocation = _cursor.getColumnIndexOrThrow("savedLocation");
          final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
          final int _cursorIndexOfBearing = _cursor.getColumnIndexOrThrow("bearing");
          final int _cursorIndexOfAltitude = _cursor.getColumnIndexOrThrow("altitude");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          final int _cursorIndexOfAccuracy = _cursor.getColumnIndexOrThrow("accuracy");
          final int _cursorIndexOfRouteName = _cursor.getColumnIndexOrThrow("routeName");
          final int _cursorIndexOfRouteId = _cursor.getColumnIndexOrThrow("routeId");
          final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
          final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photoUrl");
          final int _cursorIndexOfMapWithPhotoUrl = _cursor.getColumnIndexOrThrow("mapWithPhotoUrl");
          final int _cursorIndexOfThumUrl = _cursor.getColumnIndexOrThrow("thumUrl");
          final int _cursorIndexOfMapUrl = _cursor.getColumnIndexOrThrow("mapUrl");
          final int _cursorIndexOfEmojiCode = _cursor.getColumnIndexOrThrow("emojiCode");
          final int _cursorIndexOfIdleTime = _cursor.getColumnIndexOrThrow("idleTime");
          final List<LocationData> _result = new ArrayList<LocationData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LocationData _item;
            _item = new LocationData();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            _item.setLatitude(_tmpLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            _item.setLongitude(_tmpLongitude);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.setTimestamp(_tmpTimestamp);
            final String _tmpRealtime;
            _tmpRealtime = _cursor.getString(_cursorIndexOfRealtime);
            _item.setRealtime(_tmpRealtime);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final boolean _tmpSavedLocation;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSavedLocation);
            _tmpSavedLocation = _tmp != 0;
            _item.setSavedLocation(_tmpSavedLocation);
            final float _tmpSpeed;
            _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
            _item.setSpeed(_tmpSpeed);
            final float _tmpBearing;
            _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
            _item.setBearing(_tmpBearing);
            final double _tmpAltitude;
            _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
            _item.setAltitude(_tmpAltitude);
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            _item.setTime(_tmpTime);
            final float _tmpAccuracy;
            _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
            _item.setAccuracy(_tmpAccuracy);
            final String _tmpRouteName;
            _tmpRouteName = _cursor.getString(_cursorIndexOfRouteName);
            _item.setRouteName(_tmpRouteName);
            final long _tmpRouteId;
            _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
            _item.setRouteId(_tmpRouteId);
            final float _tmpRating;
            _tmpRating = _cursor.getFloat(_cursorIndexOfRating);
            _item.setRating(_tmpRating);
            final String _tmpPhotoUrl;
            _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
            _item.setPhotoUrl(_tmpPhotoUrl);
            final String _tmpMapWithPhotoUrl;
            _tmpMapWithPhotoUrl = _cursor.getString(_cursorIndexOfMapWithPhotoUrl);
            _item.setMapWithPhotoUrl(_tmpMapWithPhotoUrl);
            final String _tmpThumUrl;
            _tmpThumUrl = _cursor.getString(_cursorIndexOfThumUrl);
            _item.setThumUrl(_tmpThumUrl);
            final String _tmpMapUrl;
            _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
            _item.setMapUrl(_tmpMapUrl);
            final String _tmpEmojiCode;
            _tmpEmojiCode = _cursor.getString(_cursorIndexOfEmojiCode);
            _item.setEmojiCode(_tmpEmojiCode);
            final Long _tmpIdleTime;
            if (_cursor.isNull(_cursorIndexOfIdleTime)) {
              _tmpIdleTime = null;
            } else {
              _tmpIdleTime = _cursor.getLong(_cursorIndexOfIdleTime);
            }
            _item.setIdleTime(_tmpIdleTime);
            _result.add(_item);
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          // A route with no saved or photo rows emits an empty list rather than an error.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot Single of the whole table in unspecified order, the deferred counterpart of
  // getAllLocations.
  @Override
  public Single<List<LocationData>> getAllLocationsRx() {
    final String _sql = "SELECT * FROM locationdata";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Nothing is read until subscription, so a Single obtained before an insert still sees that
    // insert if subscribed afterwards.
    return Single.fromCallable(new Callable<List<LocationData>>() {
      @Override
      public List<LocationData> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfRealtime = _cursor.getColumnIndexOrThrow("realtime");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfSavedLocation = _cursor.getColumnIndexOrThrow("savedLocation");
          final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
          final int _cursorIndexOfBearing = _cursor.getColumnIndexOrThrow("bearing");
          final int _cursorIndexOfAltitude = _cursor.getColumnIndexOrThrow("altitude");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          final int _cursorIndexOfAccuracy = _cursor.getColumnIndexOrThrow("accuracy");
          final int _cursorIndexOfRouteName = _cursor.getColumnIndexOrThrow("routeName");
          final int _cursorIndexOfRouteId = _cursor.getColumnIndexOrThrow("routeId");
          final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
          final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photoUrl");
          final int _cursorIndexOfMapWithPhotoUrl = _cursor.getColumnIndexOrThrow("mapWithPhotoUrl");
          final int _cursorIndexOfThumUrl = _cursor.getColumnIndexOrThrow("thumUrl");
          final int _cursorIndexOfMapUrl = _cursor.getColumnIndexOrThrow("mapUrl");
          final int _cursorIndexOfEmojiCode = _cursor.getColumnIndexOrThrow("emojiCode");
          final int _cursorIndexOfIdleTime = _cursor.getColumnIndexOrThrow("idleTime");
          final List<LocationData> _result = new ArrayList<LocationData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LocationData _item;
            _item = new LocationData();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            _item.setLatitude(_tmpLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            _item.setLongitude(_tmpLongitude);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.setTimestamp(_tmpTimestamp);
            final String _tmpRealtime;
            _tmpRealtime = _cursor.getString(_cursorIndexOfRealtime);
            _item.setRealtime(_tmpRealtime);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final boolean _tmpSavedLocation;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSavedLocation);
            _tmpSavedLocation = _tmp != 0;
            _item.setSavedLocation(_tmpSavedLocation);
            final float _tmpSpeed;
            _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
            _item.setSpeed(_tmpSpeed);
            final float _tmpBearing;
            _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
            _item.setBearing(_tmpBearing);
            final double _tmpAltitude;
            _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
            _item.setAltitude(_tmpAltitude);
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            _item.setTime(_tmpTime);
            final float _tmpAccuracy;
            _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
            _item.setAccuracy(_tmpAccuracy);
            final String _tmpRouteName;
            _tmpRouteName = _cursor.getString(_cursorIndexOfRouteName);
            _item.setRouteName(_tmpRouteName);
            final long _tmpRouteId;
            _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
            _item.setRouteId(_tmpRouteId);
            final float _tmpRating;
            _tmpRating = _cursor.getFloat(_cursorIndexOfRating);
            _item.setRating(_tmpRating);
            final String _tmpPhotoUrl;
            _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
            _item.setPhotoUrl(_tmpPhotoUrl);
            final String _tmpMapWithPhotoUrl;
            _tmpMapWithPhotoUrl = _cursor.getString(_cursorIndexOfMapWithPhotoUrl);
            _item.setMapWithPhotoUrl(_tmpMapWithPhotoUrl);
            final String _tmpThumUrl;
            _tmpThumUrl = _cursor.getString(_cursorIndexOfThumUrl);
            _item.setThumUrl(_tmpThumUrl);
            final String _tmpMapUrl;
            _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
            _item.setMapUrl(_tmpMapUrl);
            final String _tmpEmojiCode;
            _tmpEmojiCode = _cursor.getString(_cursorIndexOfEmojiCode);
            _item.setEmojiCode(_tmpEmojiCode);
            final Long _tmpIdleTime;
            if (_cursor.isNull(_cursorIndexOfIdleTime)) {
              _tmpIdleTime = null;
            } else {
              _tmpIdleTime = _cursor.getLong(_cursorIndexOfIdleTime);
            }
            _item.setIdleTime(_tmpIdleTime);
            _result.add(_item);
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          // Returns the mapped list, empty when the table has no rows.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Flowable of the whole table that emits on subscribe and again after each change to
  // locationdata.
  @Override
  public Flowable<List<LocationData>> getAllLocationsFlowableRx() {
    final String _sql = "SELECT * FROM locationdata";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom.createFlowable watches the listed table through the invalidation tracker and re-runs
    // the callable after each change, emitting the new list downstream.
    return RxRoom.createFlowable(__db, new String[]{"locationdata"}, new Callable<List<LocationData>>() {
      @Override
      public List<LocationData> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfRealtime = _cursor.getColumnIndexOrThrow("realtime");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfSavedLocation = _cursor.getColumnIndexOrThrow("savedLocation");
          final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
          final int _cursorIndexOfBearing = _cursor.getColumnIndexOrThrow("bearing");
          final int _cursorIndexOfAltitude = _cursor.getColumnIndexOrThrow("altitude");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          final int _cursorIndexOfAccuracy = _cursor.getColumnIndexOrThrow("accuracy");
          final int _cursorIndexOfRouteName = _cursor.getColumnIndexOrThrow("routeName");
          final int _cursorIndexOfRouteId = _cursor.getColumnIndexOrThrow("routeId");
          final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
          final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photoUrl");
          final int _cursorIndexOfMapWithPhotoUrl = _cursor.getColumnIndexOrThrow("mapWithPhotoUrl");
          final int _cursorIndexOfThumUrl = _cursor.getColumnIndexOrThrow("thumUrl");
          final int _cursorIndexOfMapUrl = _cursor.getColumnIndexOrThrow("mapUrl");
          final int _cursorIndexOfEmojiCode = _cursor.getColumnIndexOrThrow("emojiCode");
          final int _cursorIndexOfIdleTime = _cursor.getColumnIndexOrThrow("idleTime");
          final List<LocationData> _result = new ArrayList<LocationData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LocationData _item;
            _item = new LocationData();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            _item.setLatitude(_tmpLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            _item.setLongitude(_tmpLongitude);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.setTimestamp(_tmpTimestamp);
            final String _tmpRealtime;
            _tmpRealtime = _cursor.getString(_cursorIndexOfRealtime);
            _item.setRealtime(_tmpRealtime);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final boolean _tmpSavedLocation;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSavedLocation);
            _tmpSavedLocation = _tmp != 0;
            _item.setSavedLocation(_tmpSavedLocation);
            final float _tmpSpeed;
            _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
            _item.setSpeed(_tmpSpeed);
            final float _tmpBearing;
            _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
            _item.setBearing(_tmpBearing);
            final double _tmpAltitude;
            _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
            _item.setAltitude(_tmpAltitude);
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            _item.setTime(_tmpTime);
            final float _tmpAccuracy;
            _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
            _item.setAccuracy(_tmpAccuracy);
            final String _tmpRouteName;
            _tmpRouteName = _cursor.getString(_cursorIndexOfRouteName);
            _item.setRouteName(_tmpRouteName);
            final long _tmpRouteId;
            _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
            _item.setRouteId(_tmpRouteId);
            final float _tmpRating;
            _tmpRating = _cursor.getFloat(_cursorIndexOfRating);
            _item.setRating(_tmpRating);
            final String _tmpPhotoUrl;
            _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
            _item.setPhotoUrl(_tmpPhotoUrl);
            final String _tmpMapWithPhotoUrl;
            _tmpMapWithPhotoUrl = _cursor.getString(_cursorIndexOfMapWithPhotoUrl);
            _item.setMapWithPhotoUrl(_tmpMapWithPhotoUrl);
            final String _tmpThumUrl;
            _tmpThumUrl = _cursor.getString(_cursorIndexOfThumUrl);
            _item.setThumUrl(_tmpThumUrl);
            final String _tmpMapUrl;
            _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
            _item.setMapUrl(_tmpMapUrl);
            final String _tmpEmojiCode;
            _tmpEmojiCode = _cursor.getString(_cursorIndexOfEmojiCode);
            _item.setEmojiCode(_tmpEmojiCode);
            final Long _tmpIdleTime;
            if (_cursor.isNull(_cursorIndexOfIdleTime)) {
              _tmpIdleTime = null;
            } else {
              _tmpIdleTime = _cursor.getLong(_cursorIndexOfIdleTime);
            }
            _item.setIdleTime(_tmpIdleTime);
            _result.add(_item);
          }
          // Each emission is a freshly built list; an empty table emits an empty list instead of
          // ending the stream.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query object lives until this callable is collected, since every re-emission
      // queries it again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Live view of every saved row, newest timestamp first, recomputed on any change to
  // locationdata.
  @Override
  public LiveData<List<LocationData>> getSavedLocations() {
    // Rows whose saved flag was cleared by deselectSavedLocation drop out of the next emission.
    final String _sql = "SELECT * FROM locationdata WHERE savedLocation = 1 ORDER by timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same lazy observer and recompute cycle as getAllLive, but with the saved filter applied in
    // SQL.
    return new ComputableLiveData<List<LocationData>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<LocationData> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("locationdata") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfRealtime = _cursor.getColumnIndexOrThrow("realtime");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfSavedLocation = _cursor.getColumnIndexOrThrow("savedLocation");
          final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
          final int _cursorIndexOfBearing = _cursor.getColumnIndexOrThrow("bearing");
          final int _cursorIndexOfAltitude = _cursor.getColumnIndexOrThrow("altitude");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          final int _cursorIndexOfAccuracy = _cursor.getColumnIndexOrThrow("accuracy");
          final int _cursorIndexOfRouteName = _cursor.getColumnIndexOrThrow("routeName");
          final int _cursorIndexOfRouteId = _cursor.getColumnIndexOrThrow("routeId");
          final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
          final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photoUrl");
          final int _cursorIndexOfMapWithPhotoUrl = _cursor.getColumnIndexOrThrow("mapWithPhotoUrl");
          final int _cursorIndexOfThumUrl = _cursor.getColumnIndexOrThrow("thumUrl");
          final int _cursorIndexOfMapUrl = _cursor.getColumnIndexOrThrow("mapUrl");
          final int _cursorIndexOfEmojiCode = _cursor.getColumnIndexOrThrow("emojiCode");
          final int _cursorIndexOfIdleTime = _cursor.getColumnIndexOrThrow("idleTime");
          final List<LocationData> _result = new ArrayList<LocationData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LocationData _item;
            _item = new LocationData();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            _item.setLatitude(_tmpLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            _item.setLongitude(_tmpLongitude);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.setTimestamp(_tmpTimestamp);
            final String _tmpRealtime;
            _tmpRealtime = _cursor.getString(_cursorIndexOfRealtime);
            _item.setRealtime(_tmpRealtime);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final boolean _tmpSavedLocation;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSavedLocation);
            _tmpSavedLocation = _tmp != 0;
            _item.setSavedLocation(_tmpSavedLocation);
            final float _tmpSpeed;
            _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
            _item.setSpeed(_tmpSpeed);
            final float _tmpBearing;
            _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
            _item.setBearing(_tmpBearing);
            final double _tmpAltitude;
            _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
            _item.setAltitude(_tmpAltitude);
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            _item.setTime(_tmpTime);
            final float _tmpAccuracy;
            _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
            _item.setAccuracy(_tmpAccuracy);
            final String _tmpRouteName;
            _tmpRouteName = _cursor.getString(_cursorIndexOfRouteName);
            _item.setRouteName(_tmpRouteName);
            final long _tmpRouteId;
            _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
            _item.setRouteId(_tmpRouteId);
            final float _tmpRating;
            _tmpRating = _cursor.getFloat(_cursorIndexOfRating);
            _item.setRating(_tmpRating);
            final String _tmpPhotoUrl;
            _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
            _item.setPhotoUrl(_tmpPhotoUrl);
            final String _tmpMapWithPhotoUrl;
            _tmpMapWithPhotoUrl = _cursor.getString(_cursorIndexOfMapWithPhotoUrl);
            _item.setMapWithPhotoUrl(_tmpMapWithPhotoUrl);
            final String _tmpThumUrl;
            _tmpThumUrl = _cursor.getString(_cursorIndexOfThumUrl);
            _item.setThumUrl(_tmpThumUrl);
            final String _tmpMapUrl;
            _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
            _item.setMapUrl(_tmpMapUrl);
            final String _tmpEmojiCode;
            _tmpEmojiCode = _cursor.getString(_cursorIndexOfEmojiCode);
            _item.setEmojiCode(_tmpEmojiCode);
            final Long _tmpIdleTime;
            if (_cursor.isNull(_cursorIndexOfIdleTime)) {
              _tmpIdleTime = null;
            } else {
              _tmpIdleTime = _cursor.getLong(_cursorIndexOfIdleTime);
            }
            _item.setIdleTime(_tmpIdleTime);
            _result.add(_item);
          }
          // Observers get an empty list once no saved rows remain.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  // Flowable counterpart of getSavedLocations, emitting the saved rows newest first on subscribe
  // and after each table change.
  @Override
  public Flowable<List<LocationData>> getSavedLocationsFlowable() {
    final String _sql = "SELECT * FROM locationdata WHERE savedLocation = 1 ORDER by timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watching locationdata means inserts, deletes and updates through this class all trigger a
    // new emission.
    return RxRoom.createFlowable(__db, new String[]{"locationdata"}, new Callable<List<LocationData>>() {
      @Override
      public List<LocationData> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfRealtime = _cursor.getColumnIndexOrThrow("realtime");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfSavedLocation = _cursor.getColumnIndexOrThrow("savedLocation");
          final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
          final int _cursorIndexOfBearing = _cursor.getColumnIndexOrThrow("bearing");
          final int _cursorIndexOfAltitude = _cursor.getColumnIndexOrThrow("altitude");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          final int _cursorIndexOfAccuracy = _cursor.getColumnIndexOrThrow("accuracy");
          final int _cursorIndexOfRouteName = _cursor.getColumnIndexOrThrow("routeName");
          final int _cursorIndexOfRouteId = _cursor.getColumnIndexOrThrow("routeId");
          final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
          final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photoUrl");
          final int _cursorIndexOfMapWithPhotoUrl = _cursor.getColumnIndexOrThrow("mapWithPhotoUrl");
          final int _cursorIndexOfThumUrl = _cursor.getColumnIndexOrThrow("thumUrl");
          final int _cursorIndexOfMapUrl = _cursor.getColumnIndexOrThrow("mapUrl");
          final int _cursorIndexOfEmojiCode = _cursor.getColumnIndexOrThrow("emojiCode");
          final int _cursorIndexOfIdleTime = _cursor.getColumnIndexOrThrow("idleTime");
          final List<LocationData> _result = new ArrayList<LocationData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LocationData _item;
            _item = new LocationData();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            _item.setLatitude(_tmpLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            _item.setLongitude(_tmpLongitude);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.setTimestamp(_tmpTimestamp);
            final String _tmpRealtime;
            _tmpRealtime = _cursor.getString(_cursorIndexOfRealtime);
            _item.setRealtime(_tmpRealtime);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final boolean _tmpSavedLocation;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSavedLocation);
            _tmpSavedLocation = _tmp != 0;
            _item.setSavedLocation(_tmpSavedLocation);
            final float _tmpSpeed;
            _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
            _item.setSpeed(_tmpSpeed);
            final float _tmpBearing;
            _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
            _item.setBearing(_tmpBearing);
            final double _tmpAltitude;
            _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
            _item.setAltitude(_tmpAltitude);
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            _item.setTime(_tmpTime);
            final float _tmpAccuracy;
            _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
            _item.setAccuracy(_tmpAccuracy);
            final String _tmpRouteName;
            _tmpRouteName = _cursor.getString(_cursorIndexOfRouteName);
            _item.setRouteName(_tmpRouteName);
            final long _tmpRouteId;
            _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
            _item.setRouteId(_tmpRouteId);
            final float _tmpRating;
            _tmpRating = _cursor.getFloat(_cursorIndexOfRating);
            _item.setRating(_tmpRating);
            final String _tmpPhotoUrl;
            _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
            _item.setPhotoUrl(_tmpPhotoUrl);
            final String _tmpMapWithPhotoUrl;
            _tmpMapWithPhotoUrl = _cursor.getString(_cursorIndexOfMapWithPhotoUrl);
            _item.setMapWithPhotoUrl(_tmpMapWithPhotoUrl);
            final String _tmpThumUrl;
            _tmpThumUrl = _cursor.getString(_cursorIndexOfThumUrl);
            _item.setThumUrl(_tmpThumUrl);
            final String _tmpMapUrl;
            _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
            _item.setMapUrl(_tmpMapUrl);
            final String _tmpEmojiCode;
            _tmpEmojiCode = _cursor.getString(_cursorIndexOfEmojiCode);
            _item.setEmojiCode(_tmpEmojiCode);
            final Long _tmpIdleTime;
            if (_cursor.isNull(_cursorIndexOfIdleTime)) {
              _tmpIdleTime = null;
            } else {
              _tmpIdleTime = _cursor.getLong(_cursorIndexOfIdleTime);
            }
            _item.setIdleTime(_tmpIdleTime);
            _result.add(_item);
          }
          // The list reflects the table at the moment of the re-query, not a diff against the
          // previous emission.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Live view of one route's rows, newest first, recomputed whenever locationdata changes.
  @Override
  public LiveData<List<LocationData>> getLocationsByRoute(long routeId) {
    // Only routeId filters here; saved and unsaved rows of the route are all included.
    final String _sql = "SELECT * FROM locationdata WHERE routeId = ? ORDER by timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The route is fixed once the LiveData is created; observing another route needs a new call.
    _statement.bindLong(_argIndex, routeId);
    return new ComputableLiveData<List<LocationData>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<LocationData> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("locationdata") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfRealtime = _cursor.getColumnIndexOrThrow("realtime");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfSavedLocation = _cursor.getColumnIndexOrThrow("savedLocation");
          final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
          final int _cursorIndexOfBearing = _cursor.getColumnIndexOrThrow("bearing");
          final int _cursorIndexOfAltitude = _cursor.getColumnIndexOrThrow("altitude");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          final int _cursorIndexOfAccuracy = _cursor.getColumnIndexOrThrow("accuracy");
          final int _cursorIndexOfRouteName = _cursor.getColumnIndexOrThrow("routeName");
          final int _cursorIndexOfRouteId = _cursor.getColumnIndexOrThrow("routeId");
          final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
          final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photoUrl");
          final int _cursorIndexOfMapWithPhotoUrl = _cursor.getColumnIndexOrThrow("mapWithPhotoUrl");
          final int _cursorIndexOfThumUrl = _cursor.getColumnIndexOrThrow("thumUrl");
          final int _cursorIndexOfMapUrl = _cursor.getColumnIndexOrThrow("mapUrl");
          final int _cursorIndexOfEmojiCode = _cursor.getColumnIndexOrThrow("emojiCode");
          final int _cursorIndexOfIdleTime = _cursor.getColumnIndexOrThrow("idleTime");
          final List<LocationData> _result = new ArrayList<LocationData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LocationData _item;
            _item = new LocationData();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            _item.setLatitude(_tmpLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            _item.setLongitude(_tmpLongitude);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.setTimestamp(_tmpTimestamp);
            final String _tmpRealtime;
            _tmpRealtime = _cursor.getString(_cursorIndexOfRealtime);
            _item.setRealtime(_tmpRealtime);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final boolean _tmpSavedLocation;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSavedLocation);
            _tmpSavedLocation = _tmp != 0;
            _item.setSavedLocation(_tmpSavedLocation);
            final float _tmpSpeed;
            _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
            _item.setSpeed(_tmpSpeed);
            final float _tmpBearing;
            _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
            _item.setBearing(_tmpBearing);
            final double _tmpAltitude;
            _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
            _item.setAltitude(_tmpAltitude);
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            _item.setTime(_tmpTime);
            final float _tmpAccuracy;
            _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
            _item.setAccuracy(_tmpAccuracy);
            final String _tmpRouteName;
            _tmpRouteName = _cursor.getString(_cursorIndexOfRouteName);
            _item.setRouteName(_tmpRouteName);
            final long _tmpRouteId;
            _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
            _item.setRouteId(_tmpRouteId);
            final float _tmpRating;
            _tmpRating = _cursor.getFloat(_cursorIndexOfRating);
            _item.setRating(_tmpRating);
            final String _tmpPhotoUrl;
            _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
            _item.setPhotoUrl(_tmpPhotoUrl);
            final String _tmpMapWithPhotoUrl;
            _tmpMapWithPhotoUrl = _cursor.getString(_cursorIndexOfMapWithPhotoUrl);
            _item.setMapWithPhotoUrl(_tmpMapWithPhotoUrl);
            final String _tmpThumUrl;
            _tmpThumUrl = _cursor.getString(_cursorIndexOfThumUrl);
            _item.setThumUrl(_tmpThumUrl);
            final String _tmpMapUrl;
            _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
            _item.setMapUrl(_tmpMapUrl);
            final String _tmpEmojiCode;
            _tmpEmojiCode = _cursor.getString(_cursorIndexOfEmojiCode);
            _item.setEmojiCode(_tmpEmojiCode);
            final Long _tmpIdleTime;
            if (_cursor.isNull(_cursorIndexOfIdleTime)) {
              _tmpIdleTime = null;
            } else {
              _tmpIdleTime = _cursor.getLong(_cursorIndexOfIdleTime);
            }
            _item.setIdleTime(_tmpIdleTime);
            _result.add(_item);
          }
          // A route with no rows posts an empty list.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  // Live view of one route's rows whose accuracy is strictly below the given threshold, newest
  // first.
  @Override
  public LiveData<List<LocationData>> getLocationsByRouteAndAccuracy(long routeId, float accuracy) {
    // The comparison is strict: with accuracy 20, a row at 19.9 is kept and a row at exactly 20 is
    // dropped.
    final String _sql = "SELECT * FROM locationdata WHERE routeId = ? AND accuracy < ? ORDER by timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routeId);
    _argIndex = 2;
    // The float threshold is widened to double for binding and compared with the stored accuracy
    // values.
    _statement.bindDouble(_argIndex, accuracy);
    return new ComputableLiveData<List<LocationData>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<LocationData> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("locationdata") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfRealtime = _cursor.getColumnIndexOrThrow("realtime");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfSavedLocation = _cursor.getColumnIndexOrThrow("savedLocation");
          final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
          final int _cursorIndexOfBearing = _cursor.getColumnIndexOrThrow("bearing");
          final int _cursorIndexOfAltitude = _cursor.getColumnIndexOrThrow("altitude");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          final int _cursorIndexOfAccuracy = _cursor.getColumnIndexOrThrow("accuracy");
          final int _cursorIndexOfRouteName = _cursor.getColumnIndexOrThrow("routeName");
          final int _cursorIndexOfRouteId = _cursor.getColumnIndexOrThrow("routeId");
          final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
          final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photoUrl");
          final int _cursorIndexOfMapWithPhotoUrl = _cursor.getColumnIndexOrThrow("mapWithPhotoUrl");
          final int _cursorIndexOfThumUrl = _cursor.getColumnIndexOrThrow("thumUrl");
          final int _cursorIndexOfMapUrl = _cursor.getColumnIndexOrThrow("mapUrl");
          final int _cursorIndexOfEmojiCode = _cursor.getColumnIndexOrThrow("emojiCode");
          final int _cursorIndexOfIdleTime = _cursor.getColumnIndexOrThrow("idleTime");
          final List<LocationData> _result = new ArrayList<LocationData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LocationData _item;
            _item = new LocationData();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            _item.setLatitude(_tmpLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            _item.setLongitude(_tmpLongitude);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.setTimestamp(_tmpTimestamp);
            final String _tmpRealtime;
            _tmpRealtime = _cursor.getString(_cursorIndexOfRealtime);
            _item.setRealtime(_tmpRealtime);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final boolean _tmpSavedLocation;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSavedLocation);
            _tmpSavedLocation = _tmp != 0;
            _item.setSavedLocation(_tmpSavedLocation);
            final float _tmpSpeed;
            _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
            _item.setSpeed(_tmpSpeed);
            final float _tmpBearing;
            _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
            _item.setBearing(_tmpBearing);
            final double _tmpAltitude;
            _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
            _item.setAltitude(_tmpAltitude);
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            _item.setTime(_tmpTime);
            final float _tmpAccuracy;
            _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
            _item.setAccuracy(_tmpAccuracy);
            final String _tmpRouteName;
            _tmpRouteName = _cursor.getString(_cursorIndexOfRouteName);
            _item.setRouteName(_tmpRouteName);
            final long _tmpRouteId;
            _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
            _item.setRouteId(_tmpRouteId);
            final float _tmpRating;
            _tmpRating = _cursor.getFloat(_cursorIndexOfRating);
            _item.setRating(_tmpRating);
            final String _tmpPhotoUrl;
            _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
            _item.setPhotoUrl(_tmpPhotoUrl);
            final String _tmpMapWithPhotoUrl;
            _tmpMapWithPhotoUrl = _cursor.getString(_cursorIndexOfMapWithPhotoUrl);
            _item.setMapWithPhotoUrl(_tmpMapWithPhotoUrl);
            final String _tmpThumUrl;
            _tmpThumUrl = _cursor.getString(_cursorIndexOfThumUrl);
            _item.setThumUrl(_tmpThumUrl);
            final String _tmpMapUrl;
            _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
            _item.setMapUrl(_tmpMapUrl);
            final String _tmpEmojiCode;
            _tmpEmojiCode = _cursor.getString(_cursorIndexOfEmojiCode);
            _item.setEmojiCode(_tmpEmojiCode);
            final Long _tmpIdleTime;
            if (_cursor.isNull(_cursorIndexOfIdleTime)) {
              _tmpIdleTime = null;
            } else {
              _tmpIdleTime = _cursor.getLong(_cursorIndexOfIdleTime);
            }
            _item.setIdleTime(_tmpIdleTime);
            _result.add(_item);
          }
          // Posts the filtered list; if no point is below the threshold the list is empty.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  // Blocking list of one route's rows, newest first, read on the calling thread.
  @Override
  public List<LocationData> getLocationsByRouteList(long routeId) {
    // Same SQL as getLocationsByRoute, but returned once instead of observed.
    final String _sql = "SELECT * FROM locationdata WHERE routeId = ? ORDER by timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routeId);
    // The query runs immediately, so this blocks until the whole route is mapped into memory.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfRealtime = _cursor.getColumnIndexOrThrow("realtime");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSavedLocation = _cursor.getColumnIndexOrThrow("savedLocation");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfBearing = _cursor.getColumnIndexOrThrow("bearing");
      final int _cursorIndexOfAltitude = _cursor.getColumnIndexOrThrow("altitude");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfAccuracy = _cursor.getColumnIndexOrThrow("accuracy");
      final int _cursorIndexOfRouteName = _cursor.getColumnIndexOrThrow("routeName");
      final int _cursorIndexOfRouteId = _cursor.getColumnIndexOrThrow("routeId");
      final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
      final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photoUrl");
      final int _cursorIndexOfMapWithPhotoUrl = _cursor.getColumnIndexOrThrow("mapWithPhotoUrl");
      final int _cursorIndexOfThumUrl = _cursor.getColumnIndexOrThrow("thumUrl");
      final int _cursorIndexOfMapUrl = _cursor.getColumnIndexOrThrow("mapUrl");
      final int _cursorIndexOfEmojiCode = _cursor.getColumnIndexOrThrow("emojiCode");
      final int _cursorIndexOfIdleTime = _cursor.getColumnIndexOrThrow("idleTime");
      final List<LocationData> _result = new ArrayList<LocationData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocationData _item;
        _item = new LocationData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        final String _tmpRealtime;
        _tmpRealtime = _cursor.getString(_cursorIndexOfRealtime);
        _item.setRealtime(_tmpRealtime);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final boolean _tmpSavedLocation;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSavedLocation);
        _tmpSavedLocation = _tmp != 0;
        _item.setSavedLocation(_tmpSavedLocation);
        final float _tmpSpeed;
        _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        _item.setSpeed(_tmpSpeed);
        final float _tmpBearing;
        _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
        _item.setBearing(_tmpBearing);
        final double _tmpAltitude;
        _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        _item.setAltitude(_tmpAltitude);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final float _tmpAccuracy;
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        _item.setAccuracy(_tmpAccuracy);
        final String _tmpRouteName;
        _tmpRouteName = _cursor.getString(_cursorIndexOfRouteName);
        _item.setRouteName(_tmpRouteName);
        final long _tmpRouteId;
        _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
        _item.setRouteId(_tmpRouteId);
        final float _tmpRating;
        _tmpRating = _cursor.getFloat(_cursorIndexOfRating);
        _item.setRating(_tmpRating);
        final String _tmpPhotoUrl;
        _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
        _item.setPhotoUrl(_tmpPhotoUrl);
        final String _tmpMapWithPhotoUrl;
        _tmpMapWithPhotoUrl = _cursor.getString(_cursorIndexOfMapWithPhotoUrl);
        _item.setMapWithPhotoUrl(_tmpMapWithPhotoUrl);
        final String _tmpThumUrl;
        _tmpThumUrl = _cursor.getString(_cursorIndexOfThumUrl);
        _item.setThumUrl(_tmpThumUrl);
        final String _tmpMapUrl;
        _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
        _item.setMapUrl(_tmpMapUrl);
        final String _tmpEmojiCode;
        _tmpEmojiCode = _cursor.getString(_cursorIndexOfEmojiCode);
        _item.setEmojiCode(_tmpEmojiCode);
        final Long _tmpIdleTime;
        if (_cursor.isNull(_cursorIndexOfIdleTime)) {
          _tmpIdleTime = null;
        } else {
          _tmpIdleTime = _cursor.getLong(_cursorIndexOfIdleTime);
        }
        _item.setIdleTime(_tmpIdleTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing the query object after closing the cursor returns it to the pool for later
      // calls.
      _statement.release();
    }
  }

  // Blocking list of one route's rows with a given realtime value and accuracy below the
  // threshold, newest first.
  @Override
  public List<LocationData> getLocationsByRouteAndProvider(long routeId, float accuracy,
      String realtime) {
    // Placeholder order follows the SQL text, not the parameter list: routeId first, realtime
    // second, accuracy third.
    final String _sql = "SELECT * FROM locationdata WHERE routeId = ? AND realtime = ? and accuracy < ? ORDER by timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routeId);
    _argIndex = 2;
    // A null realtime is bound as SQL NULL, and realtime = NULL is never true in SQL, so passing
    // null returns an empty list.
    if (realtime == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, realtime);
    }
    _argIndex = 3;
    // Accuracy goes to placeholder 3 even though it is the second method parameter; swapping these
    // indices would compare accuracy against the text column.
    _statement.bindDouble(_argIndex, accuracy);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfRealtime = _cursor.getColumnIndexOrThrow("realtime");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSavedLocation = _cursor.getColumnIndexOrThrow("savedLocation");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfBearing = _cursor.getColumnIndexOrThrow("bearing");
      final int _cursorIndexOfAltitude = _cursor.getColumnIndexOrThrow("altitude");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfAccuracy = _cursor.getColumnIndexOrThrow("accuracy");
      final int _cursorIndexOfRouteName = _cursor.getColumnIndexOrThrow("routeName");
      final int _cursorIndexOfRouteId = _cursor.getColumnIndexOrThrow("routeId");
      final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
      final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photoUrl");
      final int _cursorIndexOfMapWithPhotoUrl = _cursor.getColumnIndexOrThrow("mapWithPhotoUrl");
      final int _cursorIndexOfThumUrl = _cursor.getColumnIndexOrThrow("thumUrl");
      final int _cursorIndexOfMapUrl = _cursor.getColumnIndexOrThrow("mapUrl");
      final int _cursorIndexOfEmojiCode = _cursor.getColumnIndexOrThrow("emojiCode");
      final int _cursorIndexOfIdleTime = _cursor.getColumnIndexOrThrow("idleTime");
      final List<LocationData> _result = new ArrayList<LocationData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocationData _item;
        _item = new LocationData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        final String _tmpRealtime;
        _tmpRealtime = _cursor.getString(_cursorIndexOfRealtime);
        _item.setRealtime(_tmpRealtime);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final boolean _tmpSavedLocation;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSavedLocation);
        _tmpSavedLocation = _tmp != 0;
        _item.setSavedLocation(_tmpSavedLocation);
        final float _tmpSpeed;
        _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        _item.setSpeed(_tmpSpeed);
        final float _tmpBearing;
        _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
        _item.setBearing(_tmpBearing);
        final double _tmpAltitude;
        _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        _item.setAltitude(_tmpAltitude);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final float _tmpAccuracy;
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        _item.setAccuracy(_tmpAccuracy);
        final String _tmpRouteName;
        _tmpRouteName = _cursor.getString(_cursorIndexOfRouteName);
        _item.setRouteName(_tmpRouteName);
        final long _tmpRouteId;
        _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
        _item.setRouteId(_tmpRouteId);
        final float _tmpRating;
        _tmpRating = _cursor.getFloat(_cursorIndexOfRating);
        _item.setRating(_tmpRating);
        final String _tmpPhotoUrl;
        _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
        _item.setPhotoUrl(_tmpPhotoUrl);
        final String _tmpMapWithPhotoUrl;
        _tmpMapWithPhotoUrl = _cursor.getString(_cursorIndexOfMapWithPhotoUrl);
        _item.setMapWithPhotoUrl(_tmpMapWithPhotoUrl);
        final String _tmpThumUrl;
        _tmpThumUrl = _cursor.getString(_cursorIndexOfThumUrl);
        _item.setThumUrl(_tmpThumUrl);
        final String _tmpMapUrl;
        _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
        _item.setMapUrl(_tmpMapUrl);
        final String _tmpEmojiCode;
        _tmpEmojiCode = _cursor.getString(_cursorIndexOfEmojiCode);
        _item.setEmojiCode(_tmpEmojiCode);
        final Long _tmpIdleTime;
        if (_cursor.isNull(_cursorIndexOfIdleTime)) {
          _tmpIdleTime = null;
        } else {
          _tmpIdleTime = _cursor.getLong(_cursorIndexOfIdleTime);
        }
        _item.setIdleTime(_tmpIdleTime);
        _result.add(_item);
      }
      // Returns the filtered rows, empty when none match all three conditions.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Blocking counterpart of getLocationsByRouteAndAccuracy with the same strict below-threshold
  // filter.
  @Override
  public List<LocationData> getLocationsByRouteAndAccuracyList(long routeId, float accuracy) {
    // With routeId 7 and accuracy 15, a route-7 row at accuracy 10 is kept, one at 15 is dropped,
    // and a route-8 row is dropped regardless of accuracy.
    final String _sql = "SELECT * FROM locationdata WHERE routeId = ? AND accuracy < ? ORDER by timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, routeId);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, accuracy);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfRealtime = _cursor.getColumnIndexOrThrow("realtime");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfSavedLocation = _cursor.getColumnIndexOrThrow("savedLocation");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfBearing = _cursor.getColumnIndexOrThrow("bearing");
      final int _cursorIndexOfAltitude = _cursor.getColumnIndexOrThrow("altitude");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfAccuracy = _cursor.getColumnIndexOrThrow("accuracy");
      final int _cursorIndexOfRouteName = _cursor.getColumnIndexOrThrow("routeName");
      final int _cursorIndexOfRouteId = _cursor.getColumnIndexOrThrow("routeId");
      final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
      final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photoUrl");
      final int _cursorIndexOfMapWithPhotoUrl = _cursor.getColumnIndexOrThrow("mapWithPhotoUrl");
      final int _cursorIndexOfThumUrl = _cursor.getColumnIndexOrThrow("thumUrl");
      final int _cursorIndexOfMapUrl = _cursor.getColumnIndexOrThrow("mapUrl");
      final int _cursorIndexOfEmojiCode = _cursor.getColumnIndexOrThrow("emojiCode");
      final int _cursorIndexOfIdleTime = _cursor.getColumnIndexOrThrow("idleTime");
      final List<LocationData> _result = new ArrayList<LocationData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocationData _item;
        _item = new LocationData();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.setLatitude(_tmpLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _item.setLongitude(_tmpLongitude);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        final String _tmpRealtime;
        _tmpRealtime = _cursor.getString(_cursorIndexOfRealtime);
        _item.setRealtime(_tmpRealtime);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final boolean _tmpSavedLocation;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSavedLocation);
        _tmpSavedLocation = _tmp != 0;
        _item.setSavedLocation(_tmpSavedLocation);
        final float _tmpSpeed;
        _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
        _item.setSpeed(_tmpSpeed);
        final float _tmpBearing;
        _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
        _item.setBearing(_tmpBearing);
        final double _tmpAltitude;
        _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
        _item.setAltitude(_tmpAltitude);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final float _tmpAccuracy;
        _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        _item.setAccuracy(_tmpAccuracy);
        final String _tmpRouteName;
        _tmpRouteName = _cursor.getString(_cursorIndexOfRouteName);
        _item.setRouteName(_tmpRouteName);
        final long _tmpRouteId;
        _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
        _item.setRouteId(_tmpRouteId);
        final float _tmpRating;
        _tmpRating = _cursor.getFloat(_cursorIndexOfRating);
        _item.setRating(_tmpRating);
        final String _tmpPhotoUrl;
        _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
        _item.setPhotoUrl(_tmpPhotoUrl);
        final String _tmpMapWithPhotoUrl;
        _tmpMapWithPhotoUrl = _cursor.getString(_cursorIndexOfMapWithPhotoUrl);
        _item.setMapWithPhotoUrl(_tmpMapWithPhotoUrl);
        final String _tmpThumUrl;
        _tmpThumUrl = _cursor.getString(_cursorIndexOfThumUrl);
        _item.setThumUrl(_tmpThumUrl);
        final String _tmpMapUrl;
        _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
        _item.setMapUrl(_tmpMapUrl);
        final String _tmpEmojiCode;
        _tmpEmojiCode = _cursor.getString(_cursorIndexOfEmojiCode);
        _item.setEmojiCode(_tmpEmojiCode);
        final Long _tmpIdleTime;
        if (_cursor.isNull(_cursorIndexOfIdleTime)) {
          _tmpIdleTime = null;
        } else {
          _tmpIdleTime = _cursor.getLong(_cursorIndexOfIdleTime);
        }
        _item.setIdleTime(_tmpIdleTime);
        _result.add(_item);
      }
      // The list is sorted newest first by the SQL, so index 0 holds the latest point.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // One-shot Single of saved rows lying strictly inside a latitude/longitude box; parameters come
  // in max/min pairs.
  @Override
  public Single<List<LocationData>> selectByGeoBox(double maxLatitude, double minLatitude,
      double maxLongitude, double minLongitude) {
    // All four bounds are strict: with latitude bounds 10 and 5, a point at latitude 7 matches and
    // one at exactly 10 does not. The result has no ORDER BY, so its order is unspecified.
    final String _sql = "SELECT * FROM locationdata WHERE savedLocation = 1 and latitude < ? and latitude > ? and longitude < ? and longitude > ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // Maximum latitude binds first and minimum second; passing them swapped gives a condition no
    // latitude can satisfy and an empty result.
    _statement.bindDouble(_argIndex, maxLatitude);
    _argIndex = 2;
    _statement.bindDouble(_argIndex, minLatitude);
    _argIndex = 3;
    // The longitude pair follows the same max-then-min order; a box whose minimum is numerically
    // greater than its maximum, as happens when a range is passed the wrong way round, matches
    // nothing.
    _statement.bindDouble(_argIndex, maxLongitude);
    _argIndex = 4;
    _statement.bindDouble(_argIndex, minLongitude);
    // The bounds are bound now, and the query runs each time the Single is subscribed.
    return Single.fromCallable(new Callable<List<LocationData>>() {
      @Override
      public List<LocationData> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfRealtime = _cursor.getColumnIndexOrThrow("realtime");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfSavedLocation = _cursor.getColumnIndexOrThrow("savedLocation");
          final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
          final int _cursorIndexOfBearing = _cursor.getColumnIndexOrThrow("bearing");
          final int _cursorIndexOfAltitude = _cursor.getColumnIndexOrThrow("altitude");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
          final int _cursorIndexOfAccuracy = _cursor.getColumnIndexOrThrow("accuracy");
          final int _cursorIndexOfRouteName = _cursor.getColumnIndexOrThrow("routeName");
          final int _cursorIndexOfRouteId = _cursor.getColumnIndexOrThrow("routeId");
          final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
          final int _cursorIndexOfPhotoUrl = _cursor.getColumnIndexOrThrow("photoUrl");
          final int _cursorIndexOfMapWithPhotoUrl = _cursor.getColumnIndexOrThrow("mapWithPhotoUrl");
          final int _cursorIndexOfThumUrl = _cursor.getColumnIndexOrThrow("thumUrl");
          final int _cursorIndexOfMapUrl = _cursor.getColumnIndexOrThrow("mapUrl");
          final int _cursorIndexOfEmojiCode = _cursor.getColumnIndexOrThrow("emojiCode");
          final int _cursorIndexOfIdleTime = _cursor.getColumnIndexOrThrow("idleTime");
          final List<LocationData> _result = new ArrayList<LocationData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final LocationData _item;
            _item = new LocationData();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            _item.setLatitude(_tmpLatitude);
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            _item.setLongitude(_tmpLongitude);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.setTimestamp(_tmpTimestamp);
            final String _tmpRealtime;
            _tmpRealtime = _cursor.getString(_cursorIndexOfRealtime);
            _item.setRealtime(_tmpRealtime);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final boolean _tmpSavedLocation;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSavedLocation);
            // Only rows with savedLocation = 1 are selected, so this flag reads as true for every
            // row returned here.
            _tmpSavedLocation = _tmp != 0;
            _item.setSavedLocation(_tmpSavedLocation);
            final float _tmpSpeed;
            _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
            _item.setSpeed(_tmpSpeed);
            final float _tmpBearing;
            _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
            _item.setBearing(_tmpBearing);
            final double _tmpAltitude;
            _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
            _item.setAltitude(_tmpAltitude);
            final long _tmpTime;
            _tmpTime = _cursor.getLong(_cursorIndexOfTime);
            _item.setTime(_tmpTime);
            final float _tmpAccuracy;
            _tmpAccuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
            _item.setAccuracy(_tmpAccuracy);
            final String _tmpRouteName;
            _tmpRouteName = _cursor.getString(_cursorIndexOfRouteName);
            _item.setRouteName(_tmpRouteName);
            final long _tmpRouteId;
            _tmpRouteId = _cursor.getLong(_cursorIndexOfRouteId);
            _item.setRouteId(_tmpRouteId);
            final float _tmpRating;
            _tmpRating = _cursor.getFloat(_cursorIndexOfRating);
            _item.setRating(_tmpRating);
            final String _tmpPhotoUrl;
            _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
            _item.setPhotoUrl(_tmpPhotoUrl);
            final String _tmpMapWithPhotoUrl;
            _tmpMapWithPhotoUrl = _cursor.getString(_cursorIndexOfMapWithPhotoUrl);
            _item.setMapWithPhotoUrl(_tmpMapWithPhotoUrl);
            final String _tmpThumUrl;
            _tmpThumUrl = _cursor.getString(_cursorIndexOfThumUrl);
            _item.setThumUrl(_tmpThumUrl);
            final String _tmpMapUrl;
            _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
            _item.setMapUrl(_tmpMapUrl);
            final String _tmpEmojiCode;
            _tmpEmojiCode = _cursor.getString(_cursorIndexOfEmojiCode);
            _item.setEmojiCode(_tmpEmojiCode);
            final Long _tmpIdleTime;
            if (_cursor.isNull(_cursorIndexOfIdleTime)) {
              _tmpIdleTime = null;
            } else {
              _tmpIdleTime = _cursor.getLong(_cursorIndexOfIdleTime);
            }
            _item.setIdleTime(_tmpIdleTime);
            _result.add(_item);
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          // An empty box emits an empty list through onSuccess rather than an error.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As with the other deferred reads, the pooled query object is released only when this
      // callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
