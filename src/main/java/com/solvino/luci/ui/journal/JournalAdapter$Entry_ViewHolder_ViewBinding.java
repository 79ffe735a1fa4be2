/*
 * Runs once per card view. The constructor looks up each of the eight card views by id, checks its
 * type and stores it in the matching holder field. unbind nulls the same eight fields and drops
 * the holder reference, so the holder keeps no views afterwards.
 */
package com.solvino.luci.ui.journal;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvino.luci.R;

/**
 * Binds Entry_ViewHolder's fields to the views of one journal card, and clears them on unbind.
 */
public final class JournalAdapter$Entry_ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; the null check in unbind relies on it.
   */
  private JournalAdapter.Entry_ViewHolder target;

  public JournalAdapter$Entry_ViewHolder_ViewBinding(JournalAdapter.Entry_ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the card lacks an id or a view has another type.
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    // The layout containers use the same lookup and type check as the text views above.
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", RelativeLayout.class);
    target.tagContainer = Utils.findRequiredViewAsType(source, R.id.tagContainer, "field 'tagContainer'", LinearLayout.class);
    target.tagScroller = Utils.findRequiredViewAsType(source, R.id.tagScroller, "field 'tagScroller'", HorizontalScrollView.class);
    target.lucidity = Utils.findRequiredViewAsType(source, R.id.lucidity, "field 'lucidity'", TextView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    JournalAdapter.Entry_ViewHolder target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields so that a second unbind fails at the check above.
    this.target = null;

    // After this the holder must not be used to reach its views.
    target.date = null;
    target.text = null;
    target.header = null;
    target.tagContainer = null;
    target.tagScroller = null;
    target.lucidity = null;
    target.share = null;
    target.container = null;
  }
}
