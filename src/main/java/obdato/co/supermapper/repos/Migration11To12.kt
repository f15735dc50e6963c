/*
 * Room migration from schema 11 to 12 that adds nullable averageSpeed (REAL) and movingTime
 * (INTEGER) columns to route, so existing rows read NULL for both.
 */
package obdato.co.supermapper.repos

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.migration.Migration

class Migration11To12 : Migration(11, 12) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE route ADD COLUMN averageSpeed REAL")
        database.execSQL("ALTER TABLE route ADD COLUMN movingTime INTEGER")
    }
}
