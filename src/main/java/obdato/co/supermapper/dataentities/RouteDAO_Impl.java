/*
 * Maps Route objects to rows of the route table and back, using the RoomDatabase passed to the
 * constructor. Writes go through adapters and shared statements built once in the constructor, and
 * each runs inside a transaction that commits only if the statement finishes without throwing.
 * Every reader turns a cursor row into a Route field by field, in one fixed column order, and
 * keeps null only for the boxed and string columns. The readers differ in how they deliver
 * results: a direct return, a one-shot Single, a Flowable, or a LiveData that queries again
 * whenever the route table changes. Queries bound at call time stay alive for those re-runs and go
 * back to the pool when their wrapper is finalized; only the direct lookup releases its query at
 * once.
 */
package obdato.co.supermapper.dataentities;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker.Observer;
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

@SuppressWarnings("unchecked")
public class RouteDAO_Impl implements RouteDAO {
    /**
     * Every statement, cursor, transaction and invalidation observer in this class runs against
     * this one database, so all reads and writes here share its transactions and its change
     * notifications.
     */
    private final RoomDatabase __db;
    /**
     * Built once and reused for every insertRoute call, so the insert SQL is written in one place
     * and is not rebuilt per call.
     */
    private final EntityInsertionAdapter<Route> __insertionAdapterOfRoute;
    /**
     * Delete and update share a base type but differ in SQL: delete matches by id alone, while
     * update rewrites every column of the row found by the entity's current id.
     */
    private final EntityDeletionOrUpdateAdapter<Route> __deletionAdapterOfRoute;
    private final EntityDeletionOrUpdateAdapter<Route> __updateAdapterOfRoute;
    /**
     * This field and the next two hold statements with fixed SQL. Each caller acquires one, binds,
     * executes and releases it in a finally block so a later call can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateLengthTimeNameRating;
    private final SharedSQLiteStatement __preparedStmtOfDeleteById;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Only stores the database and builds the seven statement holders; no SQL runs until a method
     * is called.
     */
    public RouteDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRoute = new EntityInsertionAdapter<Route>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE means that when the new row breaks a uniqueness constraint,
                // SQLite deletes the clashing row and inserts this one. Inserting a Route whose
                // key already exists therefore overwrites that row instead of failing. The eleven
                // placeholders are filled by bind in the same column order.
                return "INSERT OR REPLACE INTO `Route`(`length`,`timestampEnd`,`transportType`,`mapUrl`,`maxSpeed`,`averageSpeed`,`movingTime`,`id`,`timeCreated`,`rating`,`routeName`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Route value) {
                // Placeholder indexes are 1-based and must follow the column list in createQuery
                // exactly (length=1 through routeName=11). Reordering one side without the other
                // would store values in the wrong columns without any error.
                stmt.bindDouble(1, value.getLength());
                stmt.bindLong(2, value.getTimestampEnd());
                // String and boxed fields may be null, so they go through bindNull. The primitive
                // fields (length, timestampEnd, maxSpeed, id, timeCreated, rating) are bound
                // directly and are never written as NULL from here.
                if (value.getTransportType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTransportType());
                }
                if (value.getMapUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getMapUrl());
                }
                stmt.bindDouble(5, value.getMaxSpeed());
                // The null check must come first because bindDouble takes a primitive; passing a
                // null boxed value straight in would throw NullPointerException on unboxing.
                if (value.getAverageSpeed() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindDouble(6, value.getAverageSpeed());
                }
                // movingTime is a boxed Long and gets the same check before it is unboxed into
                // bindLong.
                if (value.getMovingTime() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getMovingTime());
                }
                // The id is bound as an explicit value, so the stored key is whatever the Route
                // carries rather than one chosen by SQLite.
                stmt.bindLong(8, value.getId());
                stmt.bindLong(9, value.getTimeCreated());
                stmt.bindLong(10, value.getRating());
                if (value.getRouteName() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getRouteName());
                }
            }
        };
        this.__deletionAdapterOfRoute = new EntityDeletionOrUpdateAdapter<Route>(__db) {
            @Override
            public String createQuery() {
                // Matches on id only and ignores every other field, so a Route with just its id
                // set is enough to remove the row. If no row has that id, nothing is deleted and
                // no error is raised.
                return "DELETE FROM `Route` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Route value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfRoute = new EntityDeletionOrUpdateAdapter<Route>(__db) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT means a constraint violation undoes this statement and throws;
                // the caller's transaction is then never marked successful and rolls back. All
                // eleven columns are rewritten, including ones the caller may not have meant to
                // change, so the Route passed in must be complete.
                return "UPDATE OR ABORT `Route` SET `length` = ?,`timestampEnd` = ?,`transportType` = ?,`mapUrl` = ?,`maxSpeed` = ?,`averageSpeed` = ?,`movingTime` = ?,`id` = ?,`timeCreated` = ?,`rating` = ?,`routeName` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Route value) {
                // Positions 1 to 11 are bound exactly as in the insertion adapter; only position
                // 12, the WHERE key, is extra.
                stmt.bindDouble(1, value.getLength());
                stmt.bindLong(2, value.getTimestampEnd());
                if (value.getTransportType() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTransportType());
                }
                if (value.getMapUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getMapUrl());
                }
                stmt.bindDouble(5, value.getMaxSpeed());
                if (value.getAverageSpeed() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindDouble(6, value.getAverageSpeed());
                }
                if (value.getMovingTime() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getMovingTime());
                }
                // The id is bound twice: position 8 rewrites the id column with the same value and
                // position 12 selects the row. An update therefore never moves a row to a new id,
                // and a Route whose id matches no row changes nothing and raises nothing.
                stmt.bindLong(8, value.getId());
                stmt.bindLong(9, value.getTimeCreated());
                stmt.bindLong(10, value.getRating());
                if (value.getRouteName() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getRouteName());
                }
                stmt.bindLong(12, value.getId());
            }
        };
        this.__preparedStmtOfUpdateLengthTimeNameRating = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Touches only these four columns. The placeholder order is name, rating, type,
                // timeEnd, id, which differs from the parameter order of
                // updateLengthTimeNameRating, so binding in that method must follow this string.
                final String _query = "UPDATE route SET routeName = ?, rating = ?, transportType = ?, timestampEnd=? WHERE id=?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Same effect as deleteRoute, but takes the bare id, so callers need no Route
                // object.
                final String _query = "DELETE FROM route WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Has no WHERE clause and no placeholders, so it removes every row in the table.
                final String _query = "DELETE FROM route";
                return _query;
            }
        };
    }

    /**
     * The transaction commits only if setTransactionSuccessful is reached. If insert throws,
     * endTransaction in the finally block rolls back and the exception still reaches the caller.
     */
    @Override
    public void insertRoute(Route route) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfRoute.insert(route);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteRoute(Route route) {
        __db.beginTransaction();
        try {
            // handle returns the number of rows affected, which is dropped here, so deleting a
            // route that is not stored looks the same to the caller as deleting one that is.
            __deletionAdapterOfRoute.handle(route);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateRoute(Route route) {
        __db.beginTransaction();
        try {
            // As with delete, the affected-row count is dropped. An update whose id matches
            // nothing succeeds silently, and a constraint failure throws before the commit mark,
            // so the transaction rolls back.
            __updateAdapterOfRoute.handle(route);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateLengthTimeNameRating(long id, long timeEnd, String name, int rating, String type) {
        // The statement is acquired before the transaction starts and released only after it ends,
        // so no other caller is handed it while this call still holds it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLengthTimeNameRating.acquire();
        __db.beginTransaction();
        try {
            // Values are bound in the SQL's placeholder order, not the method's. For example,
            // updateLengthTimeNameRating(7, 1500, "Ride", 4, "bike") runs UPDATE route SET
            // routeName='Ride', rating=4, transportType='bike', timestampEnd=1500 WHERE id=7.
            int _argIndex = 1;
            if (name == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, name);
            }
            _argIndex = 2;
            _stmt.bindLong(_argIndex, rating);
            _argIndex = 3;
            if (type == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, type);
            }
            _argIndex = 4;
            _stmt.bindLong(_argIndex,timeEnd);
            _argIndex = 5;
            _stmt.bindLong(_argIndex, id);
            // The affected count is not checked, so an unknown id changes no rows and still
            // commits.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Runs inside finally after endTransaction, so a failing bind or update still returns
            // the statement for reuse.
            __preparedStmtOfUpdateLengthTimeNameRating.release(_stmt);
        }
    }

    @Override
    public void deleteById(long id) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, id);
            // Deleting an id that is not stored affects zero rows and is not reported.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Runs with no bindings, since the SQL has no placeholders.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public LiveData<List<Route>> all() {
        // No WHERE and no ORDER BY clause, so the list holds every route in whatever order SQLite
        // returns them.
        final String _sql = "SELECT * FROM route";
        // The second argument is the number of bind arguments, zero here. The query object must
        // outlive this call because compute runs it again on every invalidation.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<Route>>() {
            // Kept in a field so the strong reference lives as long as this wrapper. The tracker
            // holds it only weakly, so once the wrapper is collected the observer can be collected
            // too and stops triggering recomputes.
            private Observer _observer;

            @Override
            protected List<Route> compute() {
                // Registered lazily on the first compute, and only once; later recomputes reuse
                // the same observer.
                if (_observer == null) {
                    // Watches the table named route, so any insert, update or delete through this
                    // class marks the LiveData stale.
                    _observer = new Observer("route") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // invalidate schedules a fresh compute, so observers receive a whole
                            // new list after each change to the table, not a diff.
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Runs on ComputableLiveData's background executor, not on the thread that called
                // all().
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column positions are looked up by name once per query rather than once per
                    // row. getColumnIndexOrThrow throws IllegalArgumentException if the table
                    // lacks a named column, so the table must keep all eleven.
                    final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length");
                    final int _cursorIndexOfTimestampEnd = _cursor.getColumnIndexOrThrow("timestampEnd");
                    final int _cursorIndexOfTransportType = _cursor.getColumnIndexOrThrow("transportType");
                    final int _cursorIndexOfMapUrl = _cursor.getColumnIndexOrThrow("mapUrl");
                    final int _cursorIndexOfMaxSpeed = _cursor.getColumnIndexOrThrow("maxSpeed");
                    final int _cursorIndexOfAverageSpeed = _cursor.getColumnIndexOrThrow("averageSpeed");
                    final int _cursorIndexOfMovingTime = _cursor.getColumnIndexOrThrow("movingTime");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfTimeCreated = _cursor.getColumnIndexOrThrow("timeCreated");
                    final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
                    final int _cursorIndexOfRouteName = _cursor.getColumnIndexOrThrow("routeName");
                    // The list is sized to the row count up front. An empty table gives an empty
                    // list, never null.
                    final List<Route> _result = new ArrayList<Route>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Route _item;
                        _item = new Route();
                        final double _tmpLength;
                        // Cursor getDouble and getLong return 0 for a NULL cell, so a primitive
                        // field read from a NULL column becomes 0 instead of failing.
                        _tmpLength = _cursor.getDouble(_cursorIndexOfLength);
                        _item.setLength(_tmpLength);
                        final long _tmpTimestampEnd;
                        _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
                        _item.setTimestampEnd(_tmpTimestampEnd);
                        final String _tmpTransportType;
                        // getString already returns null for a NULL cell, so string columns need
                        // no isNull check.
                        _tmpTransportType = _cursor.getString(_cursorIndexOfTransportType);
                        _item.setTransportType(_tmpTransportType);
                        final String _tmpMapUrl;
                        _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
                        _item.setMapUrl(_tmpMapUrl);
                        final double _tmpMaxSpeed;
                        _tmpMaxSpeed = _cursor.getDouble(_cursorIndexOfMaxSpeed);
                        _item.setMaxSpeed(_tmpMaxSpeed);
                        final Double _tmpAverageSpeed;
                        // Nullable numeric columns are tested with isNull first, so a NULL stays
                        // null in the boxed field instead of becoming 0.0.
                        if (_cursor.isNull(_cursorIndexOfAverageSpeed)) {
                            _tmpAverageSpeed = null;
                        } else {
                            _tmpAverageSpeed = _cursor.getDouble(_cursorIndexOfAverageSpeed);
                        }
                        _item.setAverageSpeed(_tmpAverageSpeed);
                        final Long _tmpMovingTime;
                        if (_cursor.isNull(_cursorIndexOfMovingTime)) {
                            _tmpMovingTime = null;
                        } else {
                            _tmpMovingTime = _cursor.getLong(_cursorIndexOfMovingTime);
                        }
                        _item.setMovingTime(_tmpMovingTime);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final long _tmpTimeCreated;
                        _tmpTimeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
                        _item.setTimeCreated(_tmpTimeCreated);
                        final int _tmpRating;
                        // rating is read as an int, so the stored value must fit in 32 bits to
                        // come back unchanged.
                        _tmpRating = _cursor.getInt(_cursorIndexOfRating);
                        _item.setRating(_tmpRating);
                        final String _tmpRouteName;
                        _tmpRouteName = _cursor.getString(_cursorIndexOfRouteName);
                        _item.setRouteName(_tmpRouteName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed in finally so the cursor is freed even if a column lookup or setter
                    // throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled query goes back only when the garbage collector finalizes this
                // wrapper, because compute may run it again at any time until then.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public Route getRouteById(long id) {
        // Runs synchronously on the calling thread. Room normally refuses queries on the main
        // thread unless the database was built to allow them.
        final String _sql = "SELECT * FROM route WHERE id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length");
            final int _cursorIndexOfTimestampEnd = _cursor.getColumnIndexOrThrow("timestampEnd");
            final int _cursorIndexOfTransportType = _cursor.getColumnIndexOrThrow("transportType");
            final int _cursorIndexOfMapUrl = _cursor.getColumnIndexOrThrow("mapUrl");
            final int _cursorIndexOfMaxSpeed = _cursor.getColumnIndexOrThrow("maxSpeed");
            final int _cursorIndexOfAverageSpeed = _cursor.getColumnIndexOrThrow("averageSpeed");
            final int _cursorIndexOfMovingTime = _cursor.getColumnIndexOrThrow("movingTime");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfTimeCreated = _cursor.getColumnIndexOrThrow("timeCreated");
            final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
            final int _cursorIndexOfRouteName = _cursor.getColumnIndexOrThrow("routeName");
            final Route _result;
            // Only the first row is read. When moveToFirst is false no route has that id, and the
            // method returns null instead of throwing.
            if (_cursor.moveToFirst()) {
                _result = new Route();
                final double _tmpLength;
                _tmpLength = _cursor.getDouble(_cursorIndexOfLength);
                _result.setLength(_tmpLength);
                final long _tmpTimestampEnd;
                _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
                _result.setTimestampEnd(_tmpTimestampEnd);
                final String _tmpTransportType;
                _tmpTransportType = _cursor.getString(_cursorIndexOfTransportType);
                _result.setTransportType(_tmpTransportType);
                final String _tmpMapUrl;
                _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
                _result.setMapUrl(_tmpMapUrl);
                final double _tmpMaxSpeed;
                _tmpMaxSpeed = _cursor.getDouble(_cursorIndexOfMaxSpeed);
                _result.setMaxSpeed(_tmpMaxSpeed);
                final Double _tmpAverageSpeed;
                if (_cursor.isNull(_cursorIndexOfAverageSpeed)) {
                    _tmpAverageSpeed = null;
                } else {
                    _tmpAverageSpeed = _cursor.getDouble(_cursorIndexOfAverageSpeed);
                }
                _result.setAverageSpeed(_tmpAverageSpeed);
                final Long _tmpMovingTime;
                if (_cursor.isNull(_cursorIndexOfMovingTime)) {
                    _tmpMovingTime = null;
                } else {
                    _tmpMovingTime = _cursor.getLong(_cursorIndexOfMovingTime);
                }
                _result.setMovingTime(_tmpMovingTime);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setId(_tmpId);
                final long _tmpTimeCreated;
                _tmpTimeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
                _result.setTimeCreated(_tmpTimeCreated);
                final int _tmpRating;
                _tmpRating = _cursor.getInt(_cursorIndexOfRating);
                _result.setRating(_tmpRating);
                final String _tmpRouteName;
                _tmpRouteName = _cursor.getString(_cursorIndexOfRouteName);
                _result.setRouteName(_tmpRouteName);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // Released straight away because this query is not run again after the call, unlike
            // the queries held by the LiveData and Rx readers.
            _statement.release();
        }
    }

    @Override
    public Single<Route> getRouteByIdRx(long id) {
        // The id is bound at call time, but the query runs only when the Single is subscribed, and
        // again on each new subscription.
        final String _sql = "SELECT * FROM route WHERE id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // Any exception thrown inside call, including a missing column or the empty-result error
        // below, reaches the subscriber through onError.
        return Single.fromCallable(new Callable<Route>() {
            @Override
            public Route call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length");
                    final int _cursorIndexOfTimestampEnd = _cursor.getColumnIndexOrThrow("timestampEnd");
                    final int _cursorIndexOfTransportType = _cursor.getColumnIndexOrThrow("transportType");
                    final int _cursorIndexOfMapUrl = _cursor.getColumnIndexOrThrow("mapUrl");
                    final int _cursorIndexOfMaxSpeed = _cursor.getColumnIndexOrThrow("maxSpeed");
                    final int _cursorIndexOfAverageSpeed = _cursor.getColumnIndexOrThrow("averageSpeed");
                    final int _cursorIndexOfMovingTime = _cursor.getColumnIndexOrThrow("movingTime");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfTimeCreated = _cursor.getColumnIndexOrThrow("timeCreated");
                    final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
                    final int _cursorIndexOfRouteName = _cursor.getColumnIndexOrThrow("routeName");
                    final Route _result;
                    if(_cursor.moveToFirst()) {
                        _result = new Route();
                        final double _tmpLength;
                        _tmpLength = _cursor.getDouble(_cursorIndexOfLength);
                        _result.setLength(_tmpLength);
                        final long _tmpTimestampEnd;
                        _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
                        _result.setTimestampEnd(_tmpTimestampEnd);
                        final String _tmpTransportType;
                        _tmpTransportType = _cursor.getString(_cursorIndexOfTransportType);
                        _result.setTransportType(_tmpTransportType);
                        final String _tmpMapUrl;
                        _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
                        _result.setMapUrl(_tmpMapUrl);
                        final double _tmpMaxSpeed;
                        _tmpMaxSpeed = _cursor.getDouble(_cursorIndexOfMaxSpeed);
                        _result.setMaxSpeed(_tmpMaxSpeed);
                        final Double _tmpAverageSpeed;
                        if (_cursor.isNull(_cursorIndexOfAverageSpeed)) {
                            _tmpAverageSpeed = null;
                        } else {
                            _tmpAverageSpeed = _cursor.getDouble(_cursorIndexOfAverageSpeed);
                        }
                        _result.setAverageSpeed(_tmpAverageSpeed);
                        final Long _tmpMovingTime;
                        if (_cursor.isNull(_cursorIndexOfMovingTime)) {
                            _tmpMovingTime = null;
                        } else {
                            _tmpMovingTime = _cursor.getLong(_cursorIndexOfMovingTime);
                        }
                        _result.setMovingTime(_tmpMovingTime);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _result.setId(_tmpId);
                        final long _tmpTimeCreated;
                        _tmpTimeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
                        _result.setTimeCreated(_tmpTimeCreated);
                        final int _tmpRating;
                        _tmpRating = _cursor.getInt(_cursorIndexOfRating);
                        _result.setRating(_tmpRating);
                        final String _tmpRouteName;
                        _tmpRouteName = _cursor.getString(_cursorIndexOfRouteName);
                        _result.setRouteName(_tmpRouteName);
                    } else {
                        _result = null;
                    }
                    // A missing id becomes EmptyResultSetException because a Single cannot emit
                    // null. Callers get an error where getRouteById would return null.
                    if(_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The query stays bound for later subscriptions, so it is released only when this
                // callable is finalized.
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<List<Route>> getAll(long timeCreated) {
        // Keeps routes created at or after the bound, newest first. With timeCreated values 100,
        // 250 and 400 and a bound of 200, the list holds the routes at 400 and 250, in that order.
        final String _sql = "SELECT * FROM route WHERE timeCreated >= ? ORDER BY timeCreated DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The bound is fixed here, so later recomputes always use the value given on this call; a
        // different cutoff needs a new call and a new LiveData.
        _statement.bindLong(_argIndex, timeCreated);
        return new ComputableLiveData<List<Route>>() {
            private Observer _observer;

            @Override
            protected List<Route> compute() {
                // Same lazy, single registration as in all(), so this LiveData refreshes on every
                // write to route, even one outside the time window.
                if (_observer == null) {
                    _observer = new Observer("route") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length");
                    final int _cursorIndexOfTimestampEnd = _cursor.getColumnIndexOrThrow("timestampEnd");
                    final int _cursorIndexOfTransportType = _cursor.getColumnIndexOrThrow("transportType");
                    final int _cursorIndexOfMapUrl = _cursor.getColumnIndexOrThrow("mapUrl");
                    final int _cursorIndexOfMaxSpeed = _cursor.getColumnIndexOrThrow("maxSpeed");
                    final int _cursorIndexOfAverageSpeed = _cursor.getColumnIndexOrThrow("averageSpeed");
                    final int _cursorIndexOfMovingTime = _cursor.getColumnIndexOrThrow("movingTime");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfTimeCreated = _cursor.getColumnIndexOrThrow("timeCreated");
                    final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
                    final int _cursorIndexOfRouteName = _cursor.getColumnIndexOrThrow("routeName");
                    // A bound later than every stored timeCreated gives an empty list, which is
                    // still delivered to observers as a value.
                    final List<Route> _result = new ArrayList<Route>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Route _item;
                        _item = new Route();
                        final double _tmpLength;
                        _tmpLength = _cursor.getDouble(_cursorIndexOfLength);
                        _item.setLength(_tmpLength);
                        final long _tmpTimestampEnd;
                        _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
                        _item.setTimestampEnd(_tmpTimestampEnd);
                        final String _tmpTransportType;
                        _tmpTransportType = _cursor.getString(_cursorIndexOfTransportType);
                        _item.setTransportType(_tmpTransportType);
                        final String _tmpMapUrl;
                        _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
                        _item.setMapUrl(_tmpMapUrl);
                        final double _tmpMaxSpeed;
                        _tmpMaxSpeed = _cursor.getDouble(_cursorIndexOfMaxSpeed);
                        _item.setMaxSpeed(_tmpMaxSpeed);
                        final Double _tmpAverageSpeed;
                        if (_cursor.isNull(_cursorIndexOfAverageSpeed)) {
                            _tmpAverageSpeed = null;
                        } else {
                            _tmpAverageSpeed = _cursor.getDouble(_cursorIndexOfAverageSpeed);
                        }
                        _item.setAverageSpeed(_tmpAverageSpeed);
                        final Long _tmpMovingTime;
                        if (_cursor.isNull(_cursorIndexOfMovingTime)) {
                            _tmpMovingTime = null;
                        } else {
                            _tmpMovingTime = _cursor.getLong(_cursorIndexOfMovingTime);
                        }
                        _item.setMovingTime(_tmpMovingTime);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final long _tmpTimeCreated;
                        _tmpTimeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
                        _item.setTimeCreated(_tmpTimeCreated);
                        final int _tmpRating;
                        _tmpRating = _cursor.getInt(_cursorIndexOfRating);
                        _item.setRating(_tmpRating);
                        final String _tmpRouteName;
                        _tmpRouteName = _cursor.getString(_cursorIndexOfRouteName);
                        _item.setRouteName(_tmpRouteName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // As in all(), release is tied to finalization because compute may run the bound
                // query again.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<Route>> getAllFromTo(long timeCreatedFrom, long timeCreatedTo) {
        // Both ends are inclusive. With values 100, 250 and 400 and a range of 100 to 250, the
        // list holds 250 then 100. If the start is greater than the end, no row matches and the
        // list is empty.
        final String _sql = "SELECT * FROM route WHERE timeCreated >= ? AND timeCreated <= ? ORDER BY timeCreated DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, timeCreatedFrom);
        _argIndex = 2;
        // The two bounds bind in placeholder order: start to the >= test, end to the <= test.
        // Swapping them gives an empty list for any range where start is less than end.
        _statement.bindLong(_argIndex, timeCreatedTo);
        return new ComputableLiveData<List<Route>>() {
            private Observer _observer;

            @Override
            protected List<Route> compute() {
                // Registered once on the first compute and kept in the field above so the weak
                // tracker reference stays valid.
                if (_observer == null) {
                    _observer = new Observer("route") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length");
                    final int _cursorIndexOfTimestampEnd = _cursor.getColumnIndexOrThrow("timestampEnd");
                    final int _cursorIndexOfTransportType = _cursor.getColumnIndexOrThrow("transportType");
                    final int _cursorIndexOfMapUrl = _cursor.getColumnIndexOrThrow("mapUrl");
                    final int _cursorIndexOfMaxSpeed = _cursor.getColumnIndexOrThrow("maxSpeed");
                    final int _cursorIndexOfAverageSpeed = _cursor.getColumnIndexOrThrow("averageSpeed");
                    final int _cursorIndexOfMovingTime = _cursor.getColumnIndexOrThrow("movingTime");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfTimeCreated = _cursor.getColumnIndexOrThrow("timeCreated");
                    final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
                    final int _cursorIndexOfRouteName = _cursor.getColumnIndexOrThrow("routeName");
                    // An empty range still yields a non-null empty list to observers.
                    final List<Route> _result = new ArrayList<Route>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Route _item;
                        _item = new Route();
                        final double _tmpLength;
                        _tmpLength = _cursor.getDouble(_cursorIndexOfLength);
                        _item.setLength(_tmpLength);
                        final long _tmpTimestampEnd;
                        _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
                        _item.setTimestampEnd(_tmpTimestampEnd);
                        final String _tmpTransportType;
                        _tmpTransportType = _cursor.getString(_cursorIndexOfTransportType);
                        _item.setTransportType(_tmpTransportType);
                        final String _tmpMapUrl;
                        _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
                        _item.setMapUrl(_tmpMapUrl);
                        final double _tmpMaxSpeed;
                        _tmpMaxSpeed = _cursor.getDouble(_cursorIndexOfMaxSpeed);
                        _item.setMaxSpeed(_tmpMaxSpeed);
                        final Double _tmpAverageSpeed;
                        if (_cursor.isNull(_cursorIndexOfAverageSpeed)) {
                            _tmpAverageSpeed = null;
                        } else {
                            _tmpAverageSpeed = _cursor.getDouble(_cursorIndexOfAverageSpeed);
                        }
                        _item.setAverageSpeed(_tmpAverageSpeed);
                        final Long _tmpMovingTime;
                        if (_cursor.isNull(_cursorIndexOfMovingTime)) {
                            _tmpMovingTime = null;
                        } else {
                            _tmpMovingTime = _cursor.getLong(_cursorIndexOfMovingTime);
                        }
                        _item.setMovingTime(_tmpMovingTime);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final long _tmpTimeCreated;
                        _tmpTimeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
                        _item.setTimeCreated(_tmpTimeCreated);
                        final int _tmpRating;
                        _tmpRating = _cursor.getInt(_cursorIndexOfRating);
                        _item.setRating(_tmpRating);
                        final String _tmpRouteName;
                        _tmpRouteName = _cursor.getString(_cursorIndexOfRouteName);
                        _item.setRouteName(_tmpRouteName);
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

    /**
     * Same filter and order as getAllFromTo, delivered as a Flowable for RxJava callers.
     */
    @Override
    public Flowable<List<Route>> getRoutesFromToRx(long timeCreatedFrom, long timeCreatedTo) {
        final String _sql = "SELECT * FROM route WHERE timeCreated >= ? AND timeCreated <= ? ORDER BY timeCreated DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, timeCreatedFrom);
        _argIndex = 2;
        _statement.bindLong(_argIndex, timeCreatedTo);
        // createFlowable runs the callable again each time the listed tables are invalidated while
        // a subscriber is attached, emitting a fresh list each time. The table array decides which
        // writes cause a new query.
        return RxRoom.createFlowable(__db, new String[]{"route"}, new Callable<List<Route>>() {
            @Override
            public List<Route> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length");
                    final int _cursorIndexOfTimestampEnd = _cursor.getColumnIndexOrThrow("timestampEnd");
                    final int _cursorIndexOfTransportType = _cursor.getColumnIndexOrThrow("transportType");
                    final int _cursorIndexOfMapUrl = _cursor.getColumnIndexOrThrow("mapUrl");
                    final int _cursorIndexOfMaxSpeed = _cursor.getColumnIndexOrThrow("maxSpeed");
                    final int _cursorIndexOfAverageSpeed = _cursor.getColumnIndexOrThrow("averageSpeed");
                    final int _cursorIndexOfMovingTime = _cursor.getColumnIndexOrThrow("movingTime");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfTimeCreated = _cursor.getColumnIndexOrThrow("timeCreated");
                    final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
                    final int _cursorIndexOfRouteName = _cursor.getColumnIndexOrThrow("routeName");
                    // Each emission is a new list built from a new cursor, so earlier lists are
                    // not changed by later writes.
                    final List<Route> _result = new ArrayList<Route>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Route _item;
                        _item = new Route();
                        final double _tmpLength;
                        _tmpLength = _cursor.getDouble(_cursorIndexOfLength);
                        _item.setLength(_tmpLength);
                        final long _tmpTimestampEnd;
                        _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
                        _item.setTimestampEnd(_tmpTimestampEnd);
                        final String _tmpTransportType;
                        _tmpTransportType = _cursor.getString(_cursorIndexOfTransportType);
                        _item.setTransportType(_tmpTransportType);
                        final String _tmpMapUrl;
                        _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
                        _item.setMapUrl(_tmpMapUrl);
                        final double _tmpMaxSpeed;
                        _tmpMaxSpeed = _cursor.getDouble(_cursorIndexOfMaxSpeed);
                        _item.setMaxSpeed(_tmpMaxSpeed);
                        final Double _tmpAverageSpeed;
                        if (_cursor.isNull(_cursorIndexOfAverageSpeed)) {
                            _tmpAverageSpeed = null;
                        } else {
                            _tmpAverageSpeed = _cursor.getDouble(_cursorIndexOfAverageSpeed);
                        }
                        _item.setAverageSpeed(_tmpAverageSpeed);
                        final Long _tmpMovingTime;
                        if (_cursor.isNull(_cursorIndexOfMovingTime)) {
                            _tmpMovingTime = null;
                        } else {
                            _tmpMovingTime = _cursor.getLong(_cursorIndexOfMovingTime);
                        }
                        _item.setMovingTime(_tmpMovingTime);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final long _tmpTimeCreated;
                        _tmpTimeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
                        _item.setTimeCreated(_tmpTimeCreated);
                        final int _tmpRating;
                        _tmpRating = _cursor.getInt(_cursorIndexOfRating);
                        _item.setRating(_tmpRating);
                        final String _tmpRouteName;
                        _tmpRouteName = _cursor.getString(_cursorIndexOfRouteName);
                        _item.setRouteName(_tmpRouteName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The query is reused on every invalidation, so it is released only when the
                // callable is finalized.
                _statement.release();
            }
        });
    }

    @Override
    public Single<List<Route>> getRoutesFromToRxSingle(long timeCreatedFrom, long timeCreatedTo) {
        // One-shot version of the same range query. The list reflects the table at subscription
        // time, and later writes are not pushed.
        final String _sql = "SELECT * FROM route WHERE timeCreated >= ? AND timeCreated <= ? ORDER BY timeCreated DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, timeCreatedFrom);
        _argIndex = 2;
        _statement.bindLong(_argIndex, timeCreatedTo);
        // Nothing runs until subscription. The bounds were bound above and stay fixed for every
        // subscription to this Single.
        return Single.fromCallable(new Callable<List<Route>>() {
            @Override
            public List<Route> call() throws Exception {
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length");
                    final int _cursorIndexOfTimestampEnd = _cursor.getColumnIndexOrThrow("timestampEnd");
                    final int _cursorIndexOfTransportType = _cursor.getColumnIndexOrThrow("transportType");
                    final int _cursorIndexOfMapUrl = _cursor.getColumnIndexOrThrow("mapUrl");
                    final int _cursorIndexOfMaxSpeed = _cursor.getColumnIndexOrThrow("maxSpeed");
                    final int _cursorIndexOfAverageSpeed = _cursor.getColumnIndexOrThrow("averageSpeed");
                    final int _cursorIndexOfMovingTime = _cursor.getColumnIndexOrThrow("movingTime");
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfTimeCreated = _cursor.getColumnIndexOrThrow("timeCreated");
                    final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
                    final int _cursorIndexOfRouteName = _cursor.getColumnIndexOrThrow("routeName");
                    final List<Route> _result;
                    // An empty range yields an empty list, which the Single emits as a normal
                    // success rather than an error.
                    _result = new ArrayList<Route>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Route _item;
                        _item = new Route();
                        final double _tmpLength;
                        _tmpLength = _cursor.getDouble(_cursorIndexOfLength);
                        _item.setLength(_tmpLength);
                        final long _tmpTimestampEnd;
                        _tmpTimestampEnd = _cursor.getLong(_cursorIndexOfTimestampEnd);
                        _item.setTimestampEnd(_tmpTimestampEnd);
                        final String _tmpTransportType;
                        _tmpTransportType = _cursor.getString(_cursorIndexOfTransportType);
                        _item.setTransportType(_tmpTransportType);
                        final String _tmpMapUrl;
                        _tmpMapUrl = _cursor.getString(_cursorIndexOfMapUrl);
                        _item.setMapUrl(_tmpMapUrl);
                        final double _tmpMaxSpeed;
                        _tmpMaxSpeed = _cursor.getDouble(_cursorIndexOfMaxSpeed);
                        _item.setMaxSpeed(_tmpMaxSpeed);
                        final Double _tmpAverageSpeed;
                        if (_cursor.isNull(_cursorIndexOfAverageSpeed)) {
                            _tmpAverageSpeed = null;
                        } else {
                            _tmpAverageSpeed = _cursor.getDouble(_cursorIndexOfAverageSpeed);
                        }
                        _item.setAverageSpeed(_tmpAverageSpeed);
                        final Long _tmpMovingTime;
                        if (_cursor.isNull(_cursorIndexOfMovingTime)) {
                            _tmpMovingTime = null;
                        } else {
                            _tmpMovingTime = _cursor.getLong(_cursorIndexOfMovingTime);
                        }
                        _item.setMovingTime(_tmpMovingTime);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final long _tmpTimeCreated;
                        _tmpTimeCreated = _cursor.getLong(_cursorIndexOfTimeCreated);
                        _item.setTimeCreated(_tmpTimeCreated);
                        final int _tmpRating;
                        _tmpRating = _cursor.getInt(_cursorIndexOfRating);
                        _item.setRating(_tmpRating);
                        final String _tmpRouteName;
                        _tmpRouteName = _cursor.getString(_cursorIndexOfRouteName);
                        _item.setRouteName(_tmpRouteName);
                        _result.add(_item);
                    }
                    if(_result == null) {
                        throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
                    }
                    return _result;
                } finally {
                    // Closed in finally so a failure during mapping still frees the cursor before
                    // the error reaches onError.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Release waits for finalization because each new subscription reruns the same
                // bound query.
                _statement.release();
            }
        });
    }
}
