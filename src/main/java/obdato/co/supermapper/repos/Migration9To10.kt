/*
 * Room schema migration from version 9 to 10 that adds a nullable emojiCode TEXT column to table
 * locationdata.
 */
package obdato.co.supermapper.repos

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.migration.Migration

class Migration9To10 : Migration(9,10) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE locationdata  ADD COLUMN emojiCode TEXT")
    }
}
