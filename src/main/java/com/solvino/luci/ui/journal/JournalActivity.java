/*
 * Supplies a new JournalFragment as this screen's content through the LockedActivity base class.
 */
package com.solvino.luci.ui.journal;

import com.solvino.luci.ui.base.LockedActivity;

public final class JournalActivity extends LockedActivity<JournalFragment> {

  @Override
  public JournalFragment createNewFragment() {
    return new JournalFragment();
  }
}
