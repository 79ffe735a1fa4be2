/*
 * Looks up the empty-state holder's two text views by id when constructed, then nulls them on
 * unbind, so the holder keeps no view references once released.
 */
package com.solvino.luci.ui.journal;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvino.luci.R;

/**
 * Binds Empty_ViewHolder's title and subtitle to the empty-state layout.
 */
public final class JournalAdapter$Empty_ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null there marks the bindings as released.
   */
  private JournalAdapter.Empty_ViewHolder target;

  public JournalAdapter$Empty_ViewHolder_ViewBinding(JournalAdapter.Empty_ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if source has no view with this id or that view is not a TextView.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    JournalAdapter.Empty_ViewHolder target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subtitle = null;
  }
}
