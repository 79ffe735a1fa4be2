/*
 * Declares what a presenter behind a WriterView must do for one entry: prepare it, change its
 * tags, speech and attachments, reload each of those lists, and delete it. BasePresenter is typed
 * with WriterView, which ties any subclass to that view.
 */
package app.writer;

import android.net.Uri;

import com.solvino.luci.model.entity.entries.Entry;
import com.solvino.luci.model.entity.entries.EntrySpeech;
import com.solvino.luci.model.entity.tags.Tag;
import com.solvino.luci.ui.base.BasePresenter;

public abstract class WriterContractPresenter extends BasePresenter<WriterView> {

    public abstract Entry prepareEntry(Entry entry);

    public abstract void addTag(Tag tag);

    public abstract void removeTag(Tag tag);

    /**
     * Takes the tag off this entry only; removeTag deletes it everywhere.
     */
    public abstract void untag(Tag tag);

    public abstract void deleteEntry();

    public abstract void reloadTags();

    public abstract void reloadAttachments();

    public abstract void reloadSpeech();

    public abstract void removeSpeech(EntrySpeech speech);

    public abstract void addSpeech();

    public abstract void addAttachment(Uri uri);

    public abstract boolean isEntryChanged(Entry entry);

    /**
     * Takes a bare name rather than a Tag and returns a boolean, unlike addTag.
     */
    public abstract boolean addTagByName(String tagName);
}
