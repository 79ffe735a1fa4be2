/*
 * Stores and reads journal entries, their attachments, tags, tag links, recording sessions,
 * activities and speech clips in a Room database. The constructor builds an insertion adapter and
 * an update adapter for each table from its SQL text and a binder method. Each binder writes an
 * entity's fields to statement positions, so its order must match the column list in that SQL.
 * Reads go through __query, which binds the arguments and turns each cursor row into an entity
 * with a reader method. __single, __maybe and __flowable wrap __query as RxJava types, and every
 * write runs inside __inTransaction on the same __db.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.solvino.luci.model.entity.attachments.Attachment;
import com.solvino.luci.model.entity.entries.Entry;
import com.solvino.luci.model.entity.entries.EntrySpeech;
import com.solvino.luci.model.entity.recording.RecordingActivity;
import com.solvino.luci.model.entity.recording.RecordingSession;
import com.solvino.luci.model.entity.tags.Tag;
import com.solvino.luci.model.entity.tags.Tagged;

import app.dao.Converters;
import app.dao.TagDao;
import app.dao.TagUpdater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;

/**
 * The DAO behind SQLDatabase_Impl.getEntryDao. Inserts replace a row with the same key, updates
 * match on id, and deletes of single rows are updates that set deleted. Flowables query on
 * subscribe and again each time the invalidation tracker reports a change to their table.
 */
public final class EntryDao_Impl implements TagDao {

    /**
     * The one database that every adapter, shared statement, query and invalidation observer here
     * goes through.
     */
    private final RoomDatabase __db;

    /**
     * Turns Uri, attachment type, activity type and sync state into the text stored in their
     * columns, and back. The binders and the readers share this instance, so a value is written
     * and read with matching conversions.
     */
    private final Converters __converters = new Converters();

    /**
     * Each insertion adapter uses INSERT OR REPLACE, so a row whose key matches an existing one
     * replaces that row instead of failing the insert.
     */
    private final EntityInsertionAdapter<Entry> __insertionAdapterOfEntry;
    private final EntityInsertionAdapter<Attachment> __insertionAdapterOfAttachment;
    private final EntityInsertionAdapter<Tag> __insertionAdapterOfTag;
    private final EntityInsertionAdapter<Tagged> __insertionAdapterOfTagged;
    private final EntityInsertionAdapter<RecordingSession> __insertionAdapterOfRecordingSession;
    private final EntityInsertionAdapter<RecordingActivity> __insertionAdapterOfRecordingActivity;
    private final EntityInsertionAdapter<EntrySpeech> __insertionAdapterOfEntrySpeech;
    /**
     * There is no update adapter for tagged. Its rows change only by being inserted again with the
     * same key, which replaces them, or by deleteAllTagged.
     */
    private final EntityDeletionOrUpdateAdapter<Entry> __updateAdapterOfEntry;
    private final EntityDeletionOrUpdateAdapter<Attachment> __updateAdapterOfAttachment;
    private final EntityDeletionOrUpdateAdapter<Tag> __updateAdapterOfTag;
    private final EntityDeletionOrUpdateAdapter<RecordingSession> __updateAdapterOfRecordingSession;
    private final EntityDeletionOrUpdateAdapter<RecordingActivity> __updateAdapterOfRecordingActivity;
    private final EntityDeletionOrUpdateAdapter<EntrySpeech> __updateAdapterOfEntrySpeech;

    /**
     * Shared statements let the compiled DELETE be reused between calls; __execute acquires the
     * statement and releases it when done.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllTagged;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllTags;

    /**
     * Every adapter keeps the SQL string and binder handed to it here. For each table, the
     * positions a binder fills must follow the column list in its SQL: the entries insert names
     * nine columns, and __bindEntry fills positions 1 to 9 in that order.
     */
    public EntryDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfEntry = __insertion("INSERT OR REPLACE INTO `entries` (`id`,`title`,`text`,`time`,`modified`,`lucidity`,`remembered`,`trigger`,`deleted`) VALUES (?,?,?,?,?,?,?,?,?)",
                this::__bindEntry);
        this.__insertionAdapterOfAttachment = __insertion("INSERT OR REPLACE INTO `attachments` (`id`,`entryId`,`created`,`modified`,`uri`,`type`,`deleted`,`syncState`) VALUES (?,?,?,?,?,?,?,?)",
                this::__bindAttachment);
        this.__insertionAdapterOfTag = __insertion("INSERT OR REPLACE INTO `tags` (`id`,`name`,`created`,`deleted`,`modified`) VALUES (?,?,?,?,?)",
                this::__bindTag);
        this.__insertionAdapterOfTagged = __insertion("INSERT OR REPLACE INTO `tagged` (`entryId`,`tagId`,`deleted`,`modified`) VALUES (?,?,?,?)",
                this::__bindTagged);
        this.__insertionAdapterOfRecordingSession = __insertion("INSERT OR REPLACE INTO `recordingSessions` (`id`,`startTime`,`endTime`,`modified`,`deleted`) VALUES (?,?,?,?,?)",
                this::__bindRecordingSession);
        this.__insertionAdapterOfRecordingActivity = __insertion("INSERT OR REPLACE INTO `recordingActivity` (`id`,`sessionId`,`startTime`,`endTime`,`modified`,`favorite`,`type`,`typeConfidence`,`uri`,`deleted`,`syncState`) VALUES (?,?,?,?,?,?,?,?,?,?,?)",
                this::__bindRecordingActivity);
        this.__insertionAdapterOfEntrySpeech = __insertion("INSERT OR REPLACE INTO `entriesSpeech` (`id`,`entryId`,`startTime`,`endTime`,`modified`,`uri`,`deleted`,`syncState`) VALUES (?,?,?,?,?,?,?,?)",
                this::__bindEntrySpeech);
        // The update reuses the insert binder for the SET values, then binds the WHERE id at the
        // next free position. That position is one more than the column count: 10 for the nine
        // entries columns, 9 for attachments, 6 for tags and sessions, 12 for activities and 9 for
        // speech. Adding a column shifts it.
        this.__updateAdapterOfEntry = __update("UPDATE OR ABORT `entries` SET `id` = ?,`title` = ?,`text` = ?,`time` = ?,`modified` = ?,`lucidity` = ?,`remembered` = ?,`trigger` = ?,`deleted` = ? WHERE `id` = ?",
                (statement, entity) -> {
                    __bindEntry(statement, entity);
                    statement.bindString(10, entity.getId());
                });
        this.__updateAdapterOfAttachment = __update("UPDATE OR ABORT `attachments` SET `id` = ?,`entryId` = ?,`created` = ?,`modified` = ?,`uri` = ?,`type` = ?,`deleted` = ?,`syncState` = ? WHERE `id` = ?",
                (statement, entity) -> {
                    __bindAttachment(statement, entity);
                    statement.bindString(9, entity.getId());
                });
        this.__updateAdapterOfTag = __update("UPDATE OR ABORT `tags` SET `id` = ?,`name` = ?,`created` = ?,`deleted` = ?,`modified` = ? WHERE `id` = ?",
                (statement, entity) -> {
                    __bindTag(statement, entity);
                    statement.bindString(6, entity.getId());
                });
        this.__updateAdapterOfRecordingSession = __update("UPDATE OR ABORT `recordingSessions` SET `id` = ?,`startTime` = ?,`endTime` = ?,`modified` = ?,`deleted` = ? WHERE `id` = ?",
                (statement, entity) -> {
                    __bindRecordingSession(statement, entity);
                    statement.bindString(6, entity.getId());
                });
        this.__updateAdapterOfRecordingActivity = __update("UPDATE OR ABORT `recordingActivity` SET `id` = ?,`sessionId` = ?,`startTime` = ?,`endTime` = ?,`modified` = ?,`favorite` = ?,`type` = ?,`typeConfidence` = ?,`uri` = ?,`deleted` = ?,`syncState` = ? WHERE `id` = ?",
                (statement, entity) -> {
                    __bindRecordingActivity(statement, entity);
                    statement.bindString(12, entity.getId());
                });
        this.__updateAdapterOfEntrySpeech = __update("UPDATE OR ABORT `entriesSpeech` SET `id` = ?,`entryId` = ?,`startTime` = ?,`endTime` = ?,`modified` = ?,`uri` = ?,`deleted` = ?,`syncState` = ? WHERE `id` = ?",
                (statement, entity) -> {
                    __bindEntrySpeech(statement, entity);
                    statement.bindString(9, entity.getId());
                });
        // Neither statement has a WHERE clause, so each one removes every row of its table,
        // including rows whose deleted flag is already set.
        this.__preparedStmtOfDeleteAllTagged = __shared("DELETE FROM tagged");
        this.__preparedStmtOfDeleteAllTags = __shared("DELETE FROM tags");
    }

    /**
     * Unlike getAttachments, this also returns rows marked deleted. It emits again after any write
     * to the attachments table.
     */
    @Override
    public Flowable<List<Attachment>> getAllAttachments() {
        return __flowable("attachments", "SELECT * FROM attachments", this::__readAttachment);
    }

    @Override
    public Flowable<List<Tagged>> getAllTagged() {
        return __flowable("tagged", "SELECT * FROM tagged", this::__readTagged);
    }

    /**
     * Newest start time first, with rows marked deleted left out.
     */
    @Override
    public Flowable<List<RecordingSession>> getSessions() {
        return __flowable("recordingSessions", "SELECT * FROM recordingSessions WHERE deleted = 0 ORDER BY startTime DESC",
                this::__readRecordingSession);
    }

    /**
     * Only favorite activities that are not marked deleted, newest start first.
     */
    @Override
    public Flowable<List<RecordingActivity>> getActivities() {
        return __flowable("recordingActivity",
                "SELECT * FROM recordingActivity WHERE favorite = 1 AND deleted = 0 ORDER BY startTime DESC",
                this::__readRecordingActivity);
    }

    @Override
    public Flowable<List<Attachment>> getAttachments() {
        return __flowable("attachments", "SELECT * FROM attachments WHERE deleted = 0", this::__readAttachment);
    }

    /**
     * Matches the id whatever the deleted flag is, so a soft-deleted attachment is still returned.
     */
    @Override
    public Maybe<Attachment> getAttachment(final String id) {
        return __maybe("SELECT * FROM attachments WHERE id = ?", this::__readAttachment, id);
    }

    @Override
    public Maybe<RecordingActivity> getActivity(final String id) {
        return __maybe("SELECT * FROM recordingActivity WHERE id = ?", this::__readRecordingActivity, id);
    }

    @Override
    public Flowable<List<RecordingActivity>> getAllActivities() {
        return __flowable("recordingActivity", "SELECT * FROM recordingActivity WHERE deleted = 0",
                this::__readRecordingActivity);
    }

    /**
     * Oldest start first. The list emits again after a write to any row of recordingActivity, even
     * a row from another session.
     */
    @Override
    public Flowable<List<RecordingActivity>> getActivitiesForSession(final String id) {
        return __flowable("recordingActivity",
                "SELECT * FROM recordingActivity WHERE sessionId = ? AND deleted = 0 ORDER BY startTime",
                this::__readRecordingActivity, id);
    }

    @Override
    public Maybe<RecordingSession> getSession(final String id) {
        return __maybe("SELECT * FROM recordingSessions WHERE id = ?", this::__readRecordingSession, id);
    }

    @Override
    public Flowable<List<Tag>> getAllTags() {
        // Deleted tags are included: sync needs them, and the writer restores them by name.
        return __flowable("tags", "SELECT * FROM tags", this::__readTag);
    }

    /**
     * The limit reaches __query as an Integer and is bound through its Number branch as a long.
     * Tags are sorted by name, with deleted ones left out.
     */
    @Override
    public Flowable<List<Tag>> getTags(final int limit) {
        return __flowable("tags", "SELECT * FROM tags WHERE deleted = 0 ORDER BY name LIMIT ?", this::__readTag, limit);
    }

    @Override
    public Flowable<List<Entry>> getAllEntries() {
        // Newest first, deleted entries included.
        return __flowable("entries", "SELECT * FROM entries ORDER BY time DESC", this::__readEntry);
    }

    /**
     * The argument is compared with the entryId column. Being a Single, this queries once per
     * subscription and does not follow later changes.
     */
    @Override
    public Single<List<EntrySpeech>> getSpeechList(final String sessionId) {
        return __single("SELECT * FROM entriesSpeech WHERE entryId = ? AND deleted = 0 ORDER BY startTime",
                this::__readEntrySpeech, sessionId);
    }

    @Override
    public Maybe<EntrySpeech> getSpeech(final String id) {
        return __maybe("SELECT * FROM entriesSpeech WHERE id = ?", this::__readEntrySpeech, id);
    }

    /**
     * Newest first, at most limit rows. With limit 20 and 25 live entries, the 20 with the highest
     * time are returned.
     */
    @Override
    public Flowable<List<Entry>> getEntries(final int limit) {
        return __flowable("entries", "SELECT * FROM entries WHERE deleted = 0 ORDER BY time DESC LIMIT ?",
                this::__readEntry, limit);
    }

    /**
     * The bound is inclusive: with since = 1000, an entry whose time is exactly 1000 is included.
     */
    @Override
    public Flowable<List<Entry>> getEntriesSince(final long since) {
        return __flowable("entries", "SELECT * FROM entries WHERE deleted = 0 AND time >= ? ORDER BY time DESC",
                this::__readEntry, since);
    }

    /**
     * The argument is a tag id. An entry is returned only when both its link row and the entry
     * itself are not marked deleted.
     */
    @Override
    public Single<List<Entry>> getEntriesFor(final String id) {
        return __single("SELECT entries.* FROM entries JOIN tagged ON entries.id = tagged.entryId"
                + " WHERE tagged.tagId = ? AND tagged.deleted = 0 AND entries.deleted = 0 ORDER BY entries.time DESC",
                this::__readEntry, id);
    }

    @Override
    public Maybe<Entry> getEntry(final String id) {
        return __maybe("SELECT * FROM entries WHERE id = ?", this::__readEntry, id);
    }

    @Override
    public Single<List<Attachment>> getAttachmentsFor(final String id) {
        return __single("SELECT * FROM attachments WHERE entryId = ? AND deleted = 0 ORDER BY created",
                this::__readAttachment, id);
    }

    /**
     * Link rows are returned whether or not they are marked deleted.
     */
    @Override
    public Flowable<List<Tagged>> getTaggedList(final int id) {
        return __flowable("tagged", "SELECT * FROM tagged WHERE entryId = ?", this::__readTagged, id);
    }

    @Override
    public Single<List<Tag>> getTagsFor(final String tagId) {
        // The argument is the entry's id.
        return __single("SELECT tags.* FROM tags JOIN tagged ON tags.id = tagged.tagId"
                + " WHERE tagged.entryId = ? AND tagged.deleted = 0 AND tags.deleted = 0 ORDER BY tags.name",
                this::__readTag, tagId);
    }

    /**
     * The deleted flag is not filtered here, so a soft-deleted tag with that name is found too. If
     * several rows share the name, LIMIT 1 keeps whichever one SQLite returns first.
     */
    @Override
    public Maybe<Tag> findTagByName(final String name) {
        return __maybe("SELECT * FROM tags WHERE name = ? LIMIT 1", this::__readTag, name);
    }

    /**
     * The same query is bound three times, once for each LIKE. With query "rain", a title "Rainy
     * night" matches, because SQLite's LIKE ignores ASCII case by default.
     */
    @Override
    public Single<List<Entry>> searchEntries(final String query) {
        return __single("SELECT * FROM entries WHERE deleted = 0 AND (`title` LIKE '%' || ? || '%'"
                + " OR `text` LIKE '%' || ? || '%' OR `trigger` LIKE '%' || ? || '%') ORDER BY time DESC",
                this::__readEntry, query, query, query);
    }

    @Override
    public Maybe<Tag> findTag(final String name) {
        // The argument is the tag's id.
        return __maybe("SELECT * FROM tags WHERE id = ?", this::__readTag, name);
    }

    /**
     * Each single-row write runs in its own transaction through __inTransaction. Because the
     * insert replaces on a matching key, the same method can store a new entry or overwrite an
     * existing one.
     */
    @Override
    public void insertEntry(final Entry entry) {
        __inTransaction(() -> __insertionAdapterOfEntry.insert(entry));
    }

    /**
     * The row is matched by the entity's id. If no row has that id, nothing changes and no error
     * is raised.
     */
    @Override
    public void updateEntry(final Entry entry) {
        __inTransaction(() -> __updateAdapterOfEntry.handle(entry));
    }

    @Override
    public void insertActivity(final RecordingActivity activity) {
        __inTransaction(() -> __insertionAdapterOfRecordingActivity.insert(activity));
    }

    @Override
    public void insertAttachment(final Attachment attachment) {
        __inTransaction(() -> __insertionAdapterOfAttachment.insert(attachment));
    }

    @Override
    public void insertSpeech(final EntrySpeech speech) {
        __inTransaction(() -> __insertionAdapterOfEntrySpeech.insert(speech));
    }

    @Override
    public void insertSession(final RecordingSession session) {
        __inTransaction(() -> __insertionAdapterOfRecordingSession.insert(session));
    }

    @Override
    public void insertTag(final Tag tag) {
        __inTransaction(() -> __insertionAdapterOfTag.insert(tag));
    }

    @Override
    public void insertTagged(final Tagged tagged) {
        __inTransaction(() -> __insertionAdapterOfTagged.insert(tagged));
    }

    @Override
    public void updateSession(final RecordingSession session) {
        __inTransaction(() -> __updateAdapterOfRecordingSession.handle(session));
    }

    @Override
    public void updateActivity(final RecordingActivity activity) {
        __inTransaction(() -> __updateAdapterOfRecordingActivity.handle(activity));
    }

    @Override
    public void updateAttachment(final Attachment attachment) {
        __inTransaction(() -> __updateAdapterOfAttachment.handle(attachment));
    }

    @Override
    public void updateSpeech(final EntrySpeech speech) {
        __inTransaction(() -> __updateAdapterOfEntrySpeech.handle(speech));
    }

    @Override
    public void updateTag(final Tag tag) {
        __inTransaction(() -> __updateAdapterOfTag.handle(tag));
    }

    @Override
    public void deleteTag(final Tag tag) {
        // A soft delete: the caller sets deleted (or clears it to restore) and the row is saved.
        __inTransaction(() -> __updateAdapterOfTag.handle(tag));
    }

    /**
     * TagUpdater makes its writes through this DAO while this transaction is open. Those writes
     * begin nested transactions, so all of them commit together, or all roll back if any step
     * throws.
     */
    @Override
    public void replaceTags(final List<Tag> tags, final List<Tagged> tagged) {
        __inTransaction(() -> TagUpdater.replaceTags(this, tags, tagged));
    }

    /**
     * Runs the shared statement in its own transaction; for the scope of this delete, see the
     * shared statement.
     */
    @Override
    public void deleteAllTagged() {
        __execute(__preparedStmtOfDeleteAllTagged);
    }

    @Override
    public void deleteAllTags() {
        __execute(__preparedStmtOfDeleteAllTags);
    }

    /**
     * No converter has to be handed to the database builder.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * setTransactionSuccessful is reached only if body returns normally. If body throws,
     * endTransaction in the finally block ends the transaction without marking it successful, so
     * its writes roll back, and the exception then reaches the caller.
     */
    private void __inTransaction(Runnable body) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            body.run();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * The statement is acquired before the transaction starts and released in the finally block,
     * even when the update throws, so the next caller can reuse the shared statement.
     */
    private void __execute(SharedSQLiteStatement shared) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = shared.acquire();
        try {
            __inTransaction(_stmt::executeUpdateDelete);
        } finally {
            shared.release(_stmt);
        }
    }

    /**
     * Room calls createQuery to compile the captured SQL when the shared statement first needs it.
     */
    private SharedSQLiteStatement __shared(final String sql) {
        return new SharedSQLiteStatement(__db) {
            @Override
            protected String createQuery() {
                return sql;
            }
        };
    }

    /**
     * Writes one entity's values into a compiled statement at fixed 1-based positions. The insert
     * and update adapters of a table share the same binder.
     */
    private interface Binder<T> {
        void bind(SupportSQLiteStatement statement, T entity);
    }

    /**
     * Adapts a SQL string and a Binder to Room's insertion adapter, so every table needs only its
     * SQL text and a binder method.
     */
    private <T> EntityInsertionAdapter<T> __insertion(final String sql, final Binder<T> binder) {
        return new EntityInsertionAdapter<T>(__db) {
            @Override
            protected String createQuery() {
                return sql;
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, T entity) {
                binder.bind(statement, entity);
            }
        };
    }

    private <T> EntityDeletionOrUpdateAdapter<T> __update(final String sql, final Binder<T> binder) {
        return new EntityDeletionOrUpdateAdapter<T>(__db) {
            @Override
            protected String createQuery() {
                return sql;
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, T entity) {
                binder.bind(statement, entity);
            }
        };
    }

    /**
     * Runs the query now, binding each argument in order (String, number or null).
     */
    private <T> List<T> __query(String sql, Function<Cursor, T> reader, Object... args) {
        // The query is acquired with one slot per argument. Slots are 1-based, so argument 0 fills
        // slot 1.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
        for (int _i = 0; _i < args.length; _i++) {
            if (args[_i] == null) {
                _statement.bindNull(_i + 1);
            } else if (args[_i] instanceof String) {
                _statement.bindString(_i + 1, (String) args[_i]);
            } else {
                // Anything that is neither null nor a String is cast to Number and bound as a
                // long. An Integer limit such as 20 becomes 20L; any other type throws
                // ClassCastException.
                _statement.bindLong(_i + 1, ((Number) args[_i]).longValue());
            }
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The list is sized from the cursor's row count so it does not have to grow.
            final List<T> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(reader.apply(_cursor));
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even when a reader throws, for example
            // on a column that is missing from the result.
            _cursor.close();
            _statement.release();
        }
    }

    private <T> Single<List<T>> __single(String sql, Function<Cursor, T> reader, Object... args) {
        // fromCallable puts off the query until subscription and runs it on the subscribing
        // thread. Every new subscription queries again.
        return Single.fromCallable(() -> __query(sql, reader, args));
    }

    /**
     * Completes empty when no row matches.
     */
    private <T> Maybe<T> __maybe(String sql, Function<Cursor, T> reader, Object... args) {
        return Maybe.fromCallable(() -> {
            final List<T> _rows = __query(sql, reader, args);
            // Only the first row is kept. Returning null from the callable makes the Maybe
            // complete with no value.
            return _rows.isEmpty() ? null : _rows.get(0);
        });
    }

    /**
     * Queries on subscribe, then again after each change to table until cancelled.
     */
    private <T> Flowable<List<T>> __flowable(String table, String sql, Function<Cursor, T> reader, Object... args) {
        // The emitter uses BackpressureStrategy.LATEST, so a slow subscriber skips intermediate
        // lists and gets only the newest one.
        return Flowable.create(emitter -> {
            // The observer watches one table name. Any write to that table triggers a fresh query,
            // even a write to rows the WHERE clause would exclude.
            final InvalidationTracker.Observer _observer = new InvalidationTracker.Observer(new String[]{table}) {
                @Override
                public void onInvalidated(Set<String> tables) {
                    // After cancellation no further query runs, even if the tracker delivers a
                    // notice before the observer is removed.
                    if (!emitter.isCancelled()) {
                        emitter.onNext(__query(sql, reader, args));
                    }
                }
            };
            // The observer is registered before the first query, so a write made while that query
            // runs still leads to another emission.
            __db.getInvalidationTracker().addObserver(_observer);
            // Removing the observer on cancel stops the tracker from holding it and querying for a
            // subscriber that is gone.
            emitter.setCancellable(() -> __db.getInvalidationTracker().removeObserver(_observer));
            emitter.onNext(__query(sql, reader, args));
        }, BackpressureStrategy.LATEST);
    }

    /**
     * The converters may return null. Such a value is bound as SQL NULL and is never passed to
     * bindString.
     */
    private static void __bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * getColumnIndexOrThrow throws when the result lacks the column, so every query read by these
     * methods must select all of the entity's columns, as SELECT * and table.* do.
     */
    private static String __text(Cursor cursor, String column) {
        final int _index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(_index) ? null : cursor.getString(_index);
    }

    private static long __long(Cursor cursor, String column) {
        return cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, column));
    }

    /**
     * Booleans are stored as 1 or 0. Positions 1 to 9 follow the column list of both entries
     * statements.
     */
    private void __bindEntry(SupportSQLiteStatement statement, Entry entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getTitle());
        statement.bindString(3, entity.getText());
        statement.bindLong(4, entity.getTime());
        statement.bindLong(5, entity.getModified());
        statement.bindLong(6, entity.getLucidity());
        statement.bindLong(7, entity.getRemembered());
        statement.bindString(8, entity.getTrigger());
        statement.bindLong(9, entity.getDeleted() ? 1 : 0);
    }

    private void __bindAttachment(SupportSQLiteStatement statement, Attachment entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getEntryId());
        statement.bindLong(3, entity.getCreated());
        statement.bindLong(4, entity.getModified());
        // Uri, type and sync state go through the shared converters and are stored as text, with
        // NULL where a converter returns null.
        __bindText(statement, 5, __converters.uriToString(entity.getUri()));
        __bindText(statement, 6, __converters.attachmentTypeToString(entity.getType()));
        statement.bindLong(7, entity.getDeleted() ? 1 : 0);
        __bindText(statement, 8, __converters.syncStateToString(entity.getSyncState()));
    }

    private void __bindTag(SupportSQLiteStatement statement, Tag entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindLong(3, entity.getCreated());
        statement.bindLong(4, entity.getDeleted() ? 1 : 0);
        statement.bindLong(5, entity.getModified());
    }

    private void __bindTagged(SupportSQLiteStatement statement, Tagged entity) {
        statement.bindString(1, entity.getEntryId());
        statement.bindString(2, entity.getTagId());
        statement.bindLong(3, entity.getDeleted() ? 1 : 0);
        statement.bindLong(4, entity.getModified());
    }

    private void __bindRecordingSession(SupportSQLiteStatement statement, RecordingSession entity) {
        statement.bindString(1, entity.getId());
        statement.bindLong(2, entity.getStartTime());
        statement.bindLong(3, entity.getEndTime());
        statement.bindLong(4, entity.getModified());
        statement.bindLong(5, entity.getDeleted() ? 1 : 0);
    }

    private void __bindRecordingActivity(SupportSQLiteStatement statement, RecordingActivity entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getSessionId());
        statement.bindLong(3, entity.getStartTime());
        statement.bindLong(4, entity.getEndTime());
        statement.bindLong(5, entity.getModified());
        statement.bindLong(6, entity.getFavorite() ? 1 : 0);
        __bindText(statement, 7, __converters.activityTypeToString(entity.getType()));
        // The confidence is stored as a REAL, and __readRecordingActivity reads it back with
        // getFloat.
        statement.bindDouble(8, entity.getTypeConfidence());
        __bindText(statement, 9, __converters.uriToString(entity.getUri()));
        statement.bindLong(10, entity.getDeleted() ? 1 : 0);
        __bindText(statement, 11, __converters.syncStateToString(entity.getSyncState()));
    }

    private void __bindEntrySpeech(SupportSQLiteStatement statement, EntrySpeech entity) {
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getEntryId());
        statement.bindLong(3, entity.getStartTime());
        statement.bindLong(4, entity.getEndTime());
        statement.bindLong(5, entity.getModified());
        __bindText(statement, 6, __converters.uriToString(entity.getUri()));
        statement.bindLong(7, entity.getDeleted() ? 1 : 0);
        __bindText(statement, 8, __converters.syncStateToString(entity.getSyncState()));
    }

    /**
     * Each column is found by name rather than by position, so the order of columns in the result
     * does not matter.
     */
    private Entry __readEntry(Cursor cursor) {
        final Entry _item = new Entry();
        _item.setId(__text(cursor, "id"));
        _item.setTitle(__text(cursor, "title"));
        _item.setText(__text(cursor, "text"));
        _item.setTime(__long(cursor, "time"));
        _item.setModified(__long(cursor, "modified"));
        // The setters take ints, so the long read from the column is cast down.
        _item.setLucidity((int) __long(cursor, "lucidity"));
        _item.setRemembered((int) __long(cursor, "remembered"));
        _item.setTrigger(__text(cursor, "trigger"));
        // Any nonzero value reads as true, matching the 1 that the binders write.
        _item.setDeleted(__long(cursor, "deleted") != 0);
        return _item;
    }

    private Attachment __readAttachment(Cursor cursor) {
        final Attachment _item = new Attachment();
        _item.setId(__text(cursor, "id"));
        _item.setEntryId(__text(cursor, "entryId"));
        _item.setCreated(__long(cursor, "created"));
        _item.setModified(__long(cursor, "modified"));
        _item.setUri(__converters.toUri(__text(cursor, "uri")));
        _item.setType(__converters.toAttachmentType(__text(cursor, "type")));
        _item.setDeleted(__long(cursor, "deleted") != 0);
        _item.setSyncState(__converters.toSyncState(__text(cursor, "syncState")));
        return _item;
    }

    private Tag __readTag(Cursor cursor) {
        final Tag _item = new Tag();
        _item.setId(__text(cursor, "id"));
        _item.setName(__text(cursor, "name"));
        _item.setCreated(__long(cursor, "created"));
        _item.setDeleted(__long(cursor, "deleted") != 0);
        _item.setModified(__long(cursor, "modified"));
        return _item;
    }

    private Tagged __readTagged(Cursor cursor) {
        final Tagged _item = new Tagged();
        _item.setEntryId(__text(cursor, "entryId"));
        _item.setTagId(__text(cursor, "tagId"));
        _item.setDeleted(__long(cursor, "deleted") != 0);
        _item.setModified(__long(cursor, "modified"));
        return _item;
    }

    private RecordingSession __readRecordingSession(Cursor cursor) {
        final RecordingSession _item = new RecordingSession();
        _item.setId(__text(cursor, "id"));
        _item.setStartTime(__long(cursor, "startTime"));
        _item.setEndTime(__long(cursor, "endTime"));
        _item.setModified(__long(cursor, "modified"));
        _item.setDeleted(__long(cursor, "deleted") != 0);
        return _item;
    }

    private RecordingActivity __readRecordingActivity(Cursor cursor) {
        final RecordingActivity _item = new RecordingActivity();
        _item.setId(__text(cursor, "id"));
        _item.setSessionId(__text(cursor, "sessionId"));
        _item.setStartTime(__long(cursor, "startTime"));
        _item.setEndTime(__long(cursor, "endTime"));
        _item.setModified(__long(cursor, "modified"));
        _item.setFavorite(__long(cursor, "favorite") != 0);
        _item.setType(__converters.toActivityType(__text(cursor, "type")));
        // The REAL column is read back as a float.
        _item.setTypeConfidence(cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "typeConfidence")));
        _item.setUri(__converters.toUri(__text(cursor, "uri")));
        _item.setDeleted(__long(cursor, "deleted") != 0);
        _item.setSyncState(__converters.toSyncState(__text(cursor, "syncState")));
        return _item;
    }

    private EntrySpeech __readEntrySpeech(Cursor cursor) {
        final EntrySpeech _item = new EntrySpeech();
        _item.setId(__text(cursor, "id"));
        _item.setEntryId(__text(cursor, "entryId"));
        _item.setStartTime(__long(cursor, "startTime"));
        _item.setEndTime(__long(cursor, "endTime"));
        _item.setModified(__long(cursor, "modified"));
        _item.setUri(__converters.toUri(__text(cursor, "uri")));
        _item.setDeleted(__long(cursor, "deleted") != 0);
        _item.setSyncState(__converters.toSyncState(__text(cursor, "syncState")));
        return _item;
    }
}
