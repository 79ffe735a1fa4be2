/*
 * Implements the Room database declared in SQLDatabase. It creates, drops and validates seven
 * tables at schema version 4, hands out one lazily built EntryDao_Impl, and points the
 * invalidation tracker at the same seven tables. RoomOpenHelper calls the delegate built in
 * createOpenHelper when the file is opened. createAllTables runs on first creation,
 * onValidateSchema compares the live schema with the expected one, and onOpen records the
 * connection. The table names appear in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables, and all five lists have to be kept in step when a
 * table is added or renamed.
 */
package com.solvino.luci.model.source;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.EntryDao_Impl;
import app.dao.TagDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SQLDatabase_Impl extends SQLDatabase {

    /**
     * Volatile, so a thread reading it outside the lock sees either null or a fully built DAO,
     * never a partly constructed one.
     */
    private volatile TagDao entryDao;

    @Override
    public TagDao getEntryDao() {
        // Double-checked locking. The unlocked check serves the common case. The second check
        // under the lock keeps two racing threads from each building an EntryDao_Impl, so both get
        // the same instance.
        if (entryDao != null) {
            return entryDao;
        } else {
            synchronized (this) {
                if (entryDao == null) {
                    entryDao = new EntryDao_Impl(this);
                }
                return entryDao;
            }
        }
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate(4) is the schema version. The first hash passed below is the identity hash. It
        // must equal the one createAllTables writes into room_master_table, or Room rejects an
        // existing file when opening it.
        RoomOpenHelper _openCallback = new RoomOpenHelper(config,
                new RoomOpenHelper.Delegate(4) {
                    @Override
                    public void createAllTables(SupportSQLiteDatabase _db) {
                        // Each CREATE statement must match, column for column, the TableInfo built
                        // for the same table in onValidateSchema, including NOT NULL and primary
                        // key position, or validation reports the table as mismatched.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `entries` (`id` TEXT NOT NULL, "
                                + "`title` TEXT NOT NULL, `text` TEXT NOT NULL, `time` INTEGER NOT NULL, "
                                + "`modified` INTEGER NOT NULL, `lucidity` INTEGER NOT NULL, "
                                + "`remembered` INTEGER NOT NULL, `trigger` TEXT NOT NULL, "
                                + "`deleted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                        // entryId here, like tagId and sessionId below, is a plain TEXT column
                        // with no foreign key. Deleting an entry therefore leaves its attachment
                        // rows in place.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `attachments` (`id` TEXT NOT NULL, "
                                + "`entryId` TEXT NOT NULL, `created` INTEGER NOT NULL, "
                                + "`modified` INTEGER NOT NULL, `uri` TEXT, `type` TEXT NOT NULL, "
                                + "`deleted` INTEGER NOT NULL, `syncState` TEXT NOT NULL, "
                                + "PRIMARY KEY(`id`))");
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `tags` (`id` TEXT NOT NULL, `name` TEXT "
                                + "NOT NULL, `created` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, "
                                + "`modified` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                        // The composite key allows one row per entry-tag pair, so inserting the
                        // same pair again conflicts instead of adding a duplicate.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `tagged` (`entryId` TEXT NOT NULL, "
                                + "`tagId` TEXT NOT NULL, `deleted` INTEGER NOT NULL, "
                                + "`modified` INTEGER NOT NULL, PRIMARY KEY(`entryId`, `tagId`))");
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `recordingSessions` (`id` TEXT NOT NULL, "
                                + "`startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `modified` "
                                + "INTEGER NOT NULL, `deleted` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                        // As in attachments and entriesSpeech, uri is the one nullable column.
                        // typeConfidence is REAL, the only floating-point column in the schema.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `recordingActivity` (`id` TEXT NOT NULL, "
                                + "`sessionId` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER "
                                + "NOT NULL, `modified` INTEGER NOT NULL, `favorite` INTEGER NOT NULL, `type` "
                                + "TEXT NOT NULL, `typeConfidence` REAL NOT NULL, `uri` TEXT, `deleted` "
                                + "INTEGER NOT NULL, `syncState` TEXT NOT NULL, PRIMARY KEY(`id`))");
                        // Same shape as attachments plus start and end times: a nullable uri and a
                        // NOT NULL syncState.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `entriesSpeech` (`id` TEXT NOT NULL, "
                                + "`entryId` TEXT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER "
                                + "NOT NULL, `modified` INTEGER NOT NULL, `uri` TEXT, `deleted` INTEGER NOT "
                                + "NULL, `syncState` TEXT NOT NULL, PRIMARY KEY(`id`))");
                        // Room reads this table's single row on open to compare the stored
                        // identity hash with the expected one.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,"
                                + "identity_hash TEXT)");
                        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42,"
                                + " '513c8b6fbb81934f9331b1656a3b4bae')");
                    }

                    @Override
                    public void dropAllTables(SupportSQLiteDatabase _db) {
                        // Used for destructive migration. All seven tables are dropped first, and
                        // then every registered callback is told, so callbacks see the emptied
                        // database.
                        _db.execSQL("DROP TABLE IF EXISTS `entries`");
                        _db.execSQL("DROP TABLE IF EXISTS `attachments`");
                        _db.execSQL("DROP TABLE IF EXISTS `tags`");
                        _db.execSQL("DROP TABLE IF EXISTS `tagged`");
                        _db.execSQL("DROP TABLE IF EXISTS `recordingSessions`");
                        _db.execSQL("DROP TABLE IF EXISTS `recordingActivity`");
                        _db.execSQL("DROP TABLE IF EXISTS `entriesSpeech`");
                        // mCallbacks is null when none were registered. Each loop reads the size
                        // once and walks the list by index.
                        if (mCallbacks != null) {
                            int _size = mCallbacks.size();
                            for (int _i = 0; _i < _size; _i++) {
                                mCallbacks.get(_i).onDestructiveMigration(_db);
                            }
                        }
                    }

                    @Override
                    public void onCreate(SupportSQLiteDatabase _db) {
                        // Forwards the first-creation event to each registered callback.
                        if (mCallbacks != null) {
                            int _size = mCallbacks.size();
                            for (int _i = 0; _i < _size; _i++) {
                                mCallbacks.get(_i).onCreate(_db);
                            }
                        }
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase _db) {
                        // The connection is stored before the invalidation tracker is set up on
                        // it, and callbacks run last. That way callbacks can already use both the
                        // database and its tracker.
                        mDatabase = _db;
                        internalInitInvalidationTracker(_db);
                        if (mCallbacks != null) {
                            int _size = mCallbacks.size();
                            for (int _i = 0; _i < _size; _i++) {
                                mCallbacks.get(_i).onOpen(_db);
                            }
                        }
                    }

                    @Override
                    public void onPreMigrate(SupportSQLiteDatabase _db) {
                        // Removes FTS sync triggers before migrations run. None of these tables
                        // are FTS tables, so there are normally none to remove.
                        DBUtil.dropFtsSyncTriggers(_db);
                    }

                    @Override
                    public void onPostMigrate(SupportSQLiteDatabase _db) {
                    }

                    @Override
                    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                        // Each map's initial capacity equals its table's column count, 9 for
                        // entries.
                        HashMap<String, TableInfo.Column> _columnsEntries = new HashMap<>(9);
                        // Column arguments are name, SQL type, NOT NULL, position in the primary
                        // key (0 when not part of it) and default value. Here id is position 1 of
                        // a single-column key.
                        _columnsEntries.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                        _columnsEntries.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                        _columnsEntries.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, 1));
                        _columnsEntries.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                        _columnsEntries.put("modified", new TableInfo.Column("modified", "INTEGER", true, 0, null, 1));
                        _columnsEntries.put("lucidity", new TableInfo.Column("lucidity", "INTEGER", true, 0, null, 1));
                        _columnsEntries.put("remembered", new TableInfo.Column("remembered", "INTEGER", true, 0, null, 1));
                        _columnsEntries.put("trigger", new TableInfo.Column("trigger", "TEXT", true, 0, null, 1));
                        _columnsEntries.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, 1));
                        // Empty sets, because the expected schema has no foreign keys and no
                        // indices, matching the CREATE statements.
                        HashSet<TableInfo.ForeignKey> _foreignKeysEntries = new HashSet<>(0);
                        HashSet<TableInfo.Index> _indicesEntries = new HashSet<>(0);
                        TableInfo _infoEntries = new TableInfo("entries", _columnsEntries, _foreignKeysEntries,
                                _indicesEntries);
                        // Reads the live table's columns, foreign keys and indices from the open
                        // file for comparison.
                        TableInfo _existingEntries = TableInfo.read(_db, "entries");
                        if (!_infoEntries.equals(_existingEntries)) {
                            return new RoomOpenHelper.ValidationResult(false, "entries(com.solvino.luci.model.entity.entries.Entry).\n"
                                    + " Expected:\n" + _infoEntries + "\n"
                                    + " Found:\n" + _existingEntries);
                        }
                        HashMap<String, TableInfo.Column> _columnsAttachments = new HashMap<>(8);
                        _columnsAttachments.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                        _columnsAttachments.put("entryId", new TableInfo.Column("entryId", "TEXT", true, 0, null, 1));
                        _columnsAttachments.put("created", new TableInfo.Column("created", "INTEGER", true, 0, null, 1));
                        _columnsAttachments.put("modified", new TableInfo.Column("modified", "INTEGER", true, 0, null, 1));
                        // notNull is false because uri is created without NOT NULL, unlike every
                        // other column in the table.
                        _columnsAttachments.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, 1));
                        _columnsAttachments.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                        _columnsAttachments.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, 1));
                        _columnsAttachments.put("syncState", new TableInfo.Column("syncState", "TEXT", true, 0, null, 1));
                        HashSet<TableInfo.ForeignKey> _foreignKeysAttachments = new HashSet<>(0);
                        HashSet<TableInfo.Index> _indicesAttachments = new HashSet<>(0);
                        TableInfo _infoAttachments = new TableInfo("attachments", _columnsAttachments,
                                _foreignKeysAttachments, _indicesAttachments);
                        TableInfo _existingAttachments = TableInfo.read(_db, "attachments");
                        if (!_infoAttachments.equals(_existingAttachments)) {
                            return new RoomOpenHelper.ValidationResult(false,
                                    "attachments(com.solvino.luci.model.entity.attachments.Attachment).\n Expected:\n"
                                            + _infoAttachments + "\n" + " Found:\n" + _existingAttachments);
                        }
                        HashMap<String, TableInfo.Column> _columnsTags = new HashMap<>(5);
                        _columnsTags.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                        _columnsTags.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                        _columnsTags.put("created", new TableInfo.Column("created", "INTEGER", true, 0, null, 1));
                        _columnsTags.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, 1));
                        _columnsTags.put("modified", new TableInfo.Column("modified", "INTEGER", true, 0, null, 1));
                        HashSet<TableInfo.ForeignKey> _foreignKeysTags = new HashSet<>(0);
                        HashSet<TableInfo.Index> _indicesTags = new HashSet<>(0);
                        TableInfo _infoTags = new TableInfo("tags", _columnsTags, _foreignKeysTags, _indicesTags);
                        TableInfo _existingTags = TableInfo.read(_db, "tags");
                        if (!_infoTags.equals(_existingTags)) {
                            return new RoomOpenHelper.ValidationResult(false, "tags(com.solvino.luci.model.entity.tags.Tag).\n"
                                    + " Expected:\n" + _infoTags + "\n"
                                    + " Found:\n" + _existingTags);
                        }
                        HashMap<String, TableInfo.Column> _columnsTagged = new HashMap<>(4);
                        _columnsTagged.put("entryId", new TableInfo.Column("entryId", "TEXT", true, 1, null, 1));
                        // Positions 1 and 2 follow the order of PRIMARY KEY(entryId, tagId).
                        // Swapping them would no longer match the table that statement creates.
                        _columnsTagged.put("tagId", new TableInfo.Column("tagId", "TEXT", true, 2, null, 1));
                        _columnsTagged.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, 1));
                        _columnsTagged.put("modified", new TableInfo.Column("modified", "INTEGER", true, 0, null, 1));
                        HashSet<TableInfo.ForeignKey> _foreignKeysTagged = new HashSet<>(0);
                        HashSet<TableInfo.Index> _indicesTagged = new HashSet<>(0);
                        TableInfo _infoTagged = new TableInfo("tagged", _columnsTagged, _foreignKeysTagged,
                                _indicesTagged);
                        TableInfo _existingTagged = TableInfo.read(_db, "tagged");
                        if (!_infoTagged.equals(_existingTagged)) {
                            return new RoomOpenHelper.ValidationResult(false, "tagged(com.solvino.luci.model.entity.tags.Tagged).\n"
                                    + " Expected:\n" + _infoTagged + "\n"
                                    + " Found:\n" + _existingTagged);
                        }
                        HashMap<String, TableInfo.Column> _columnsRecordingSessions = new HashMap<>(5);
                        _columnsRecordingSessions.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                        _columnsRecordingSessions.put("startTime", new TableInfo.Column("startTime", "INTEGER",
                                true, 0, null, 1));
                        _columnsRecordingSessions.put("endTime", new TableInfo.Column("endTime", "INTEGER", true,
                                0, null, 1));
                        _columnsRecordingSessions.put("modified", new TableInfo.Column("modified", "INTEGER", true,
                                0, null, 1));
                        _columnsRecordingSessions.put("deleted", new TableInfo.Column("deleted", "INTEGER", true,
                                0, null, 1));
                        HashSet<TableInfo.ForeignKey> _foreignKeysRecordingSessions = new HashSet<>(0);
                        HashSet<TableInfo.Index> _indicesRecordingSessions = new HashSet<>(0);
                        TableInfo _infoRecordingSessions = new TableInfo("recordingSessions",
                                _columnsRecordingSessions, _foreignKeysRecordingSessions,
                                _indicesRecordingSessions);
                        TableInfo _existingRecordingSessions = TableInfo.read(_db, "recordingSessions");
                        if (!_infoRecordingSessions.equals(_existingRecordingSessions)) {
                            return new RoomOpenHelper.ValidationResult(false,
                                    "recordingSessions(com.solvino.luci.model.entity.recording.RecordingSession).\n"
                                            + " Expected:\n" + _infoRecordingSessions + "\n"
                                            + " Found:\n" + _existingRecordingSessions);
                        }
                        HashMap<String, TableInfo.Column> _columnsRecordingActivity = new HashMap<>(11);
                        _columnsRecordingActivity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                        _columnsRecordingActivity.put("sessionId", new TableInfo.Column("sessionId", "TEXT", true,
                                0, null, 1));
                        _columnsRecordingActivity.put("startTime", new TableInfo.Column("startTime", "INTEGER",
                                true, 0, null, 1));
                        _columnsRecordingActivity.put("endTime", new TableInfo.Column("endTime", "INTEGER", true,
                                0, null, 1));
                        _columnsRecordingActivity.put("modified", new TableInfo.Column("modified", "INTEGER", true,
                                0, null, 1));
                        _columnsRecordingActivity.put("favorite", new TableInfo.Column("favorite", "INTEGER", true,
                                0, null, 1));
                        _columnsRecordingActivity.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
                        // REAL matches typeConfidence's declared type; any other type string here
                        // would fail the comparison.
                        _columnsRecordingActivity.put("typeConfidence", new TableInfo.Column("typeConfidence",
                                "REAL", true, 0, null, 1));
                        _columnsRecordingActivity.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, 1));
                        _columnsRecordingActivity.put("deleted", new TableInfo.Column("deleted", "INTEGER", true,
                                0, null, 1));
                        _columnsRecordingActivity.put("syncState", new TableInfo.Column("syncState", "TEXT", true,
                                0, null, 1));
                        HashSet<TableInfo.ForeignKey> _foreignKeysRecordingActivity = new HashSet<>(0);
                        HashSet<TableInfo.Index> _indicesRecordingActivity = new HashSet<>(0);
                        TableInfo _infoRecordingActivity = new TableInfo("recordingActivity", _columnsRecordingActivity,
                                _foreignKeysRecordingActivity, _indicesRecordingActivity);
                        TableInfo _existingRecordingActivity = TableInfo.read(_db, "recordingActivity");
                        if (!_infoRecordingActivity.equals(_existingRecordingActivity)) {
                            return new RoomOpenHelper.ValidationResult(false,
                                    "recordingActivity(com.solvino.luci.model.entity.recording.RecordingActivity).\n"
                                            + " Expected:\n" + _infoRecordingActivity + "\n"
                                            + " Found:\n" + _existingRecordingActivity);
                        }
                        HashMap<String, TableInfo.Column> _columnsEntriesSpeech = new HashMap<>(8);
                        _columnsEntriesSpeech.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                        _columnsEntriesSpeech.put("entryId", new TableInfo.Column("entryId", "TEXT", true, 0, null, 1));
                        _columnsEntriesSpeech.put("startTime", new TableInfo.Column("startTime", "INTEGER", true,
                                0, null, 1));
                        _columnsEntriesSpeech.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, 1));
                        _columnsEntriesSpeech.put("modified", new TableInfo.Column("modified", "INTEGER", true, 0, null, 1));
                        _columnsEntriesSpeech.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, 1));
                        _columnsEntriesSpeech.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, 1));
                        _columnsEntriesSpeech.put("syncState", new TableInfo.Column("syncState", "TEXT", true, 0, null, 1));
                        HashSet<TableInfo.ForeignKey> _foreignKeysEntriesSpeech = new HashSet<>(0);
                        HashSet<TableInfo.Index> _indicesEntriesSpeech = new HashSet<>(0);
                        TableInfo _infoEntriesSpeech = new TableInfo("entriesSpeech", _columnsEntriesSpeech,
                                _foreignKeysEntriesSpeech, _indicesEntriesSpeech);
                        TableInfo _existingEntriesSpeech = TableInfo.read(_db, "entriesSpeech");
                        if (!_infoEntriesSpeech.equals(_existingEntriesSpeech)) {
                            return new RoomOpenHelper.ValidationResult(false,
                                    "entriesSpeech(com.solvino.luci.model.entity.entries.EntrySpeech).\n"
                                            + " Expected:\n" + _infoEntriesSpeech + "\n"
                                            + " Found:\n" + _existingEntriesSpeech);
                        }
                        return new RoomOpenHelper.ValidationResult(true, null);
                    }
                }, "513c8b6fbb81934f9331b1656a3b4bae", "e4cb5009c1cd42228963a8680b7ca49c");
        // The database file name comes from the builder's configuration, and a null name gives an
        // in-memory database. The factory, also taken from that configuration, builds the SQLite
        // helper that drives the callback above.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables and no views, so both maps are empty. The listed names
        // are the tables whose writes notify observers, and each must be one of the created
        // tables.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "entries", "attachments",
                "tags", "tagged", "recordingSessions", "recordingActivity", "entriesSpeech");
    }

    @Override
    public void clearAllTables() {
        // Deletes every row in one transaction; the checkpoint and VACUUM then give the space back.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Uses RoomDatabase's transaction methods rather than _db's, so Room's own transaction
            // handling, including the invalidation tracker, takes part.
            super.beginTransaction();
            // With no foreign keys between tables, the order of the deletes does not matter.
            _db.execSQL("DELETE FROM `entries`");
            _db.execSQL("DELETE FROM `attachments`");
            _db.execSQL("DELETE FROM `tags`");
            _db.execSQL("DELETE FROM `tagged`");
            _db.execSQL("DELETE FROM `recordingSessions`");
            _db.execSQL("DELETE FROM `recordingActivity`");
            _db.execSQL("DELETE FROM `entriesSpeech`");
            // Skipped if any DELETE throws, in which case endTransaction rolls back every delete
            // made so far.
            super.setTransactionSuccessful();
        } finally {
            // In the finally block the transaction is always ended, and the checkpoint and VACUUM
            // run even after a failed delete.
            super.endTransaction();
            // FULL copies the write-ahead log back into the main file. The result cursor is closed
            // at once because only the side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. It is skipped when this call was nested in a
            // caller's open transaction, which is still active after endTransaction.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Keyed by TagDao, the type getEntryDao returns, with the converter list EntryDao_Impl
        // reports as required.
        HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(TagDao.class, EntryDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
