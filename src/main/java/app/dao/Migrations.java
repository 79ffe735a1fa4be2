/*
 * Holds the schema migrations for versions 1 through 4 in one array that getMigrations hands out.
 * Steps 1 to 2 and 2 to 3 run the same tag-link cleanup, and step 3 to 4 adds the entriesSpeech
 * table.
 */
package app.dao;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class Migrations {

    // The first two migrations mark tag links whose entry is missing or deleted as deleted
    private static final Migration[] MIGRATIONS = new Migration[]{
            new Migration(1, 2) {
                @Override
                public void migrate(SupportSQLiteDatabase database) {
                    // One timestamp is taken per run, so every row marked in this step gets the
                    // same modified value.
                    long time = System.currentTimeMillis();
                    database.execSQL("UPDATE tagged SET deleted = 1, modified = " + time + " WHERE NOT EXISTS (SELECT id FROM entries WHERE id = tagged.entryId AND deleted = 0)");
                }
            },
            new Migration(2, 3) {
                @Override
                public void migrate(SupportSQLiteDatabase database) {
                    long time = System.currentTimeMillis();
                    database.execSQL("UPDATE tagged SET deleted = 1, modified = " + time + " WHERE NOT EXISTS (SELECT id FROM entries WHERE id = tagged.entryId AND deleted = 0)");
                }
            },
            new Migration(3, 4) {
                @Override
                public void migrate(SupportSQLiteDatabase database) {
                    // IF NOT EXISTS lets this step run on a database that already has the table
                    // without failing.
                    database.execSQL("CREATE TABLE IF NOT EXISTS `entriesSpeech` (`id` TEXT NOT NULL, `entryId` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `modified` INTEGER NOT NULL, `uri` TEXT, `deleted` INTEGER NOT NULL, `syncState` TEXT NOT NULL, PRIMARY KEY(`id`))");
                }
            }
    };

    public static final Migration[] getMigrations() {
        // Returns the shared array itself, so changes a caller makes to it affect later callers.
        return MIGRATIONS;
    }
}
