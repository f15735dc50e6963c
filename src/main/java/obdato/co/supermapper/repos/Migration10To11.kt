/*
 * Room migration from schema 10 to 11 that adds a nullable integer idleTime column to
 * locationdata, so existing rows read NULL.
 */
package obdato.co.supermapper.repos

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.migration.Migration

class Migration10To11 : Migration(10, 11) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE locationdata  ADD COLUMN idleTime INTEGER")
    }
}
