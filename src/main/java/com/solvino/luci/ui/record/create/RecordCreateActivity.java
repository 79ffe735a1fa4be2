package com.solvino.luci.ui.record.create;

import com.solvino.luci.ui.base.FragmentContainer;

/**
 * Hosts the sleep recorder's RecordCreateFragment; the recording notification opens it.
 */
public final class RecordCreateActivity extends FragmentContainer<RecordCreateFragment> {

    @Override
    public RecordCreateFragment createNewFragment() {
        return new RecordCreateFragment();
    }

}
