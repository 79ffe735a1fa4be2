/*
 * Hosts a TagsFragment, returning a fresh instance whenever the LockedActivity base requests one.
 */
package com.solvino.luci.ui.tags;

import com.solvino.luci.ui.base.LockedActivity;

public final class TagsActivity extends LockedActivity<TagsFragment> {

  @Override
  public TagsFragment createNewFragment() {
    return new TagsFragment();
  }
}
