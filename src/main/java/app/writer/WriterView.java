/*
 * Declares what the writer screen must display: tag suggestions, the entry's tags, the entry
 * itself, its speeches as a list or one at a time, its attachments, and a loading flag set through
 * setLoading.
 */
package app.writer;

import com.solvino.luci.model.entity.attachments.Attachment;
import com.solvino.luci.model.entity.entries.Entry;
import com.solvino.luci.model.entity.entries.EntrySpeech;
import com.solvino.luci.model.entity.tags.Tag;
import com.solvino.luci.ui.base.BaseView;

import java.util.List;

public interface WriterView extends BaseView {

    void showTagSuggestions(List<Tag> tags);

    void showTags(List<Tag> tags);

    void showEntry(Entry entry);

    void showSpeeches(List<EntrySpeech> speeches);

    void showSpeech(EntrySpeech speech);

    void showAttachments(List<Attachment> attachments);

    /**
     * With isNewEntry, the only members returning values, so the presenter can read view state.
     */
    String getEntryId();

    void setLoading(boolean value);

    boolean isNewEntry();
}
