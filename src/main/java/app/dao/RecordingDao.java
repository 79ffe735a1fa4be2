/*
 * Declares the data access calls for entries, speech clips, recording sessions and activities,
 * attachments, tags and tag links, with inserts and updates returning nothing. Default methods
 * supply alias names that forward to the declared calls, so an alias and its direct call reach the
 * same query.
 */
package app.dao;

import com.solvino.luci.model.entity.attachments.Attachment;
import com.solvino.luci.model.entity.entries.Entry;
import com.solvino.luci.model.entity.entries.EntrySpeech;
import com.solvino.luci.model.entity.recording.RecordingActivity;
import com.solvino.luci.model.entity.recording.RecordingSession;
import com.solvino.luci.model.entity.tags.Tag;
import com.solvino.luci.model.entity.tags.Tagged;

import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Single;

/**
 * Keyed lookups mostly return Single (Maybe for a single row, empty when no row matches) and
 * table reads return Flowable. getActivitiesForSession and getTaggedList are keyed but return
 * Flowable, so check the type before swapping one call for another.
 */
public interface RecordingDao {

    Flowable<List<Attachment>> getAllAttachments();

    Flowable<List<Tagged>> getAllTagged();

    Flowable<List<RecordingSession>> getSessions();

    Flowable<List<RecordingActivity>> getActivities();

    Flowable<List<Attachment>> getAttachments();

    Maybe<Attachment> getAttachment(String id);

    Maybe<RecordingActivity> getActivity(String id);

    Flowable<List<RecordingActivity>> getAllActivities();

    Flowable<List<RecordingActivity>> getActivitiesForSession(String id);

    Maybe<RecordingSession> getSession(String id);

    Flowable<List<Tag>> getAllTags();

    /**
     * getTags() below calls this with -1.
     */
    Flowable<List<Tag>> getTags(int limit);

    Flowable<List<Entry>> getAllEntries();

    Single<List<EntrySpeech>> getSpeechList(String sessionId);

    Maybe<EntrySpeech> getSpeech(String id);

    Flowable<List<Entry>> getEntries(int limit);

    Flowable<List<Entry>> getEntriesSince(long since);

    Single<List<Entry>> getEntriesFor(String id);

    Maybe<Entry> getEntry(String id);

    Single<List<Attachment>> getAttachmentsFor(String id);

    /**
     * Unlike the other keyed lookups, this takes an int id.
     */
    Flowable<List<Tagged>> getTaggedList(int id);

    Single<List<Tag>> getTagsFor(String tagId);

    /**
     * findTagByName and findTag both take a name and return Maybe<Tag>.
     */
    Maybe<Tag> findTagByName(String name);

    Single<List<Entry>> searchEntries(String query);

    void insertEntry(Entry entry);

    void updateEntry(Entry entry);

    void insertActivity(RecordingActivity activity);

    void insertAttachment(Attachment attachment);

    void insertSpeech(EntrySpeech speech);

    void insertSession(RecordingSession session);

    void insertTag(Tag tag);

    void insertTagged(Tagged tagged);

    void updateSession(RecordingSession session);

    void updateActivity(RecordingActivity activity);

    void updateAttachment(Attachment attachment);

    void updateSpeech(EntrySpeech speech);

    void deleteTag(Tag tag);

    /**
     * TagUpdater.replaceTags offers the same replacement built from TagDao's bulk deletes and
     * single inserts.
     */
    void replaceTags(List<Tag> tags, List<Tagged> tagged);

    Maybe<Tag> findTag(String name);

    void updateTag(Tag tag);

    // The forms callers use. A negative LIMIT means no limit.
    default Flowable<List<Entry>> getEntries() {
        return getEntries(-1);
    }

    default Flowable<List<Tag>> getTags() {
        return getTags(-1);
    }

    /**
     * Resolves to getEntries(-1) through getEntries().
     */
    default Flowable<List<Entry>> entries() {
        return getEntries();
    }

    /**
     * getTagged and allTagged both forward to getAllTagged.
     */
    default Flowable<List<Tagged>> getTagged() {
        return getAllTagged();
    }

    default Flowable<List<Tagged>> allTagged() {
        return getAllTagged();
    }

    /**
     * Passes its argument unchanged to searchEntries as the search query.
     */
    default Single<List<Entry>> getEntriesBySession(String query) {
        return searchEntries(query);
    }

    default void update(Tag tag) {
        updateTag(tag);
    }

    /**
     * TagDao redeclares insertTagged, so on a TagDao this forwards to that same method.
     */
    default void insert(Tagged tagged) {
        insertTagged(tagged);
    }
}
