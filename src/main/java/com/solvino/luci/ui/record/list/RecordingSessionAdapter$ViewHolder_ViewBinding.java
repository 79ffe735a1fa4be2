/*
 * Binds the five views of a session row holder (title, subtitle, icon, container and count) from
 * its inflated row. Every lookup must succeed, otherwise the constructor throws before the holder
 * is used. unbind() nulls all five fields and the holder reference, and a second call throws.
 */
package com.solvino.luci.ui.record.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvino.luci.R;

public final class RecordingSessionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecordingSessionAdapter.ViewHolder holder;

  public RecordingSessionAdapter$ViewHolder_ViewBinding(RecordingSessionAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    holder.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    holder.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    holder.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    // The container is the view that receives the row's click listener when the holder is bound.
    holder.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ConstraintLayout.class);
    holder.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
  }

  @Override
  public void unbind() {
    RecordingSessionAdapter.ViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the holder reference first is what makes a repeated unbind() fail on the null
    // check.
    this.holder = null;

    holder.title = null;
    holder.subtitle = null;
    holder.icon = null;
    holder.container = null;
    holder.count = null;
  }
}
