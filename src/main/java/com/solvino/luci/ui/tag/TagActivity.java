/*
 * Hosts a TagFragment, returning a fresh instance whenever the LockedActivity base requests one.
 */
package com.solvino.luci.ui.tag;

import com.solvino.luci.ui.base.LockedActivity;

public final class TagActivity extends LockedActivity<TagFragment> {

  @Override
  public TagFragment createNewFragment() {
    return new TagFragment();
  }
}
