package com.solvino.luci.ui.journal;

import app.drive.appdata.FileStore;

import com.solvino.luci.ui.base.BasePresenter;

/**
 * The journal screen's presenter: lists the entries and keeps them synced with the given store.
 */
public abstract class JournalContractPresenter extends BasePresenter<JournalContractView> {

    /**
     * Forces a sync with the last store given to sync.
     */
    public abstract void refresh();

    public abstract void sync(FileStore sync);

    public abstract void stop();

    public void newEntry() {
        JournalContractView view = getView();
        if (view != null) view.startNewEntry();
    }
}
