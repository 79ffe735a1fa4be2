/*
 * Binds one favourite row. The constructor looks up its title, subtitle, icon, favourite checkbox
 * and container by id with a type check. unbind nulls all five fields and drops the holder, after
 * which a second unbind throws.
 */
package com.solvino.luci.ui.record.favourites;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvino.luci.R;

public final class RecordingFavouritesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecordingFavouritesAdapter.ViewHolder holder;

  public RecordingFavouritesAdapter$ViewHolder_ViewBinding(RecordingFavouritesAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    holder.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    holder.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    holder.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    // The row layout's favourite view must be a CheckBox, or binding throws.
    holder.favourite = Utils.findRequiredViewAsType(source, R.id.favourite, "field 'favourite'", CheckBox.class);
    holder.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    RecordingFavouritesAdapter.ViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields so any later unbind fails at the check above instead of clearing
    // again.
    this.holder = null;

    holder.title = null;
    holder.subtitle = null;
    holder.icon = null;
    holder.favourite = null;
    holder.container = null;
  }
}
