/*
 * Binds the empty-state holder's title and subtitle to views in the inflated row.
 * findRequiredViewAsType throws during construction if either id is missing or has another type.
 * unbind clears both fields and may run only once; a second call throws IllegalStateException.
 */
package com.solvino.luci.ui.record.listen;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvino.luci.R;

public final class ListenAdapter$Empty_ViewHolder_ViewBinding implements Unbinder {
  private ListenAdapter.Empty_ViewHolder holder;

  public ListenAdapter$Empty_ViewHolder_ViewBinding(ListenAdapter.Empty_ViewHolder holder, View source) {
    this.holder = holder;

    holder.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    holder.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ListenAdapter.Empty_ViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.title = null;
    holder.subtitle = null;
  }
}
