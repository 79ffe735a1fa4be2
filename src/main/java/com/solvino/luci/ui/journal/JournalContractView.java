package com.solvino.luci.ui.journal;

import com.solvino.luci.model.entity.entries.Entry;
import com.solvino.luci.model.entity.tags.Tag;
import com.solvino.luci.model.entity.tags.Tagged;
import com.solvino.luci.ui.base.BaseView;

import java.util.List;

/**
 * What the journal presenter drives on its screen.
 */
public interface JournalContractView extends BaseView {

    void showEntries(List<Entry> entries);

    void showTags(List<Tag> tags);

    void showTagged(List<Tagged> tagged);

    void showRequestReview();

    /**
     * error true shows the failure text with a retry action, false the syncing text.
     */
    void showSyncBar(boolean error);

    void hideSyncBar();

    void startNewEntry();

    void showCalendar();
}
