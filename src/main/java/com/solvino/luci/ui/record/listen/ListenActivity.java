/*
 * Hosts a ListenFragment by handing the FragmentContainer base a new instance each time it asks
 * for one.
 */
package com.solvino.luci.ui.record.listen;

import com.solvino.luci.ui.base.FragmentContainer;

public final class ListenActivity extends FragmentContainer<ListenFragment> {

  @Override
  public ListenFragment createNewFragment() {
    return new ListenFragment();
  }

}
