package app.dao;

import com.solvino.luci.model.entity.attachments.Attachment;
import com.solvino.luci.model.entity.entries.Entry;
import com.solvino.luci.model.entity.entries.EntrySpeech;
import com.solvino.luci.model.entity.recording.RecordingActivity;
import com.solvino.luci.model.entity.recording.RecordingSession;
import com.solvino.luci.model.entity.tags.Tag;
import com.solvino.luci.model.entity.tags.Tagged;

import java.util.List;

/**
 * Keyed lookups mostly return g_2 and table reads return c_2. getActivitiesForSession and
 * getTaggedList are keyed but return c_2, so check the type before swapping one call for another.
 */
public interface RecordingDao {

    y5.c_2<List<Attachment>> getAllAttachments();

    y5.c_2<List<Tagged>> getAllTagged();

    y5.c_2<List<RecordingSession>> getSessions();

    y5.c_2<List<RecordingActivity>> getActivities();

    y5.c_2<List<Attachment>> getAttachments();

    y5.g_2<Attachment> getAttachment(String id);

    y5.g_2<RecordingActivity> getActivity(String id);

    y5.c_2<List<RecordingActivity>> getAllActivities();

    y5.c_2<List<RecordingActivity>> getActivitiesForSession(String id);

    y5.g_2<RecordingSession> getSession(String id);

    y5.c_2<List<Tag>> getAllTags();

    y5.c_2<List<Tag>> getTags(int limit);

    y5.c_2<List<Entry>> getAllEntries();

    y5.g_2<List<EntrySpeech>> getSpeechList(String sessionId);

    y5.g_2<EntrySpeech> getSpeech(String id);

    y5.c_2<List<Entry>> getEntries(int limit);

    y5.c_2<List<Entry>> getEntriesSince(long since);

    y5.g_2<List<Entry>> getEntriesFor(String id);

    y5.g_2<Entry> getEntry(String id);

    y5.g_2<List<Attachment>> getAttachmentsFor(String id);

    /**
     * This id is an int, while every other id lookup here takes a String.
     */
    y5.c_2<List<Tagged>> getTaggedList(int id);

    y5.g_2<List<Tag>> getTagsFor(String tagId);

    y5.g_2<Tag> findTagByName(String name);

    y5.g_2<List<Entry>> searchEntries(String query);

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
     * TagUpdater.replaceTags takes the same pair of lists and clears both tables before inserting.
     */
    void replaceTags(List<Tag> tags, List<Tagged> tagged);

    y5.g_2<Tag> findTag(String name);
}
