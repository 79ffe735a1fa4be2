/*
 * Hosts a SearchFragment by handing the FragmentContainer base a new instance each time it asks
 * for one.
 */
package com.solvino.luci.ui.search;

import com.solvino.luci.ui.base.FragmentContainer;

public final class SearchActivity extends FragmentContainer<SearchFragment> {

  @Override
  public SearchFragment createNewFragment() {
    return new SearchFragment();
  }
}
