/*
 * Screen that shows an AnalysisFragment, with the lock checks it inherits from LockedActivity.
 */
package com.solvino.luci.ui.analysis;

import com.solvino.luci.ui.base.LockedActivity;

public final class AnalysisActivity extends LockedActivity<AnalysisFragment> {

  /**
   * Returns a new AnalysisFragment with no arguments on each call.
   */
  public AnalysisFragment createNewFragment() {
    return new AnalysisFragment();
  }
}
