/*
 * When constructed, this wires nine views of a recording row into the holder's fields: two texts,
 * the icon button, the favourite checkbox, container, divider, player, share and delete. It throws
 * if any required id is missing or has a different type. unbind reverses this, clearing every
 * field and the stored holder. Until a new binding is made, the holder's view references stay
 * null.
 */
package com.solvino.luci.ui.record.listen;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.solvino.luci.ui.views.CheckableImageButton;
import com.solvino.luci.ui.views.PlayerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvino.luci.R;

public final class ListenAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ListenAdapter.ViewHolder holder;

  public ListenAdapter$ViewHolder_ViewBinding(ListenAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    holder.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    holder.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    // The icon is looked up as CheckableImageButton, so the layout must use that class or a
    // subclass at this id.
    holder.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", CheckableImageButton.class);
    holder.favourite = Utils.findRequiredViewAsType(source, R.id.favourite, "field 'favourite'", CheckBox.class);
    holder.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ConstraintLayout.class);
    holder.divider = Utils.findRequiredViewAsType(source, R.id.divider, "field 'divider'", View.class);
    holder.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", PlayerView.class);
    holder.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageView.class);
    holder.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
  }

  @Override
  public void unbind() {
    ListenAdapter.ViewHolder holder = this.holder;
    // Once the holder is cleared, this binding counts as used, so a repeat unbind throws instead
    // of doing nothing.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.title = null;
    holder.subtitle = null;
    holder.icon = null;
    holder.favourite = null;
    holder.container = null;
    holder.divider = null;
    holder.player = null;
    holder.share = null;
    holder.delete = null;
  }
}
