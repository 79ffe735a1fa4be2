/*
 * Looks up the silence row's title text and container layout in its inflated view and stores them
 * on the holder. Construction throws if either id is absent or not of the expected type. unbind
 * nulls the stored holder first and then the two fields, so calling it a second time throws.
 */
package com.solvino.luci.ui.record.listen;

import android.view.View;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvino.luci.R;

public final class ListenAdapter$Silence_ViewHolder_ViewBinding implements Unbinder {
  private ListenAdapter.Silence_ViewHolder holder;

  public ListenAdapter$Silence_ViewHolder_ViewBinding(ListenAdapter.Silence_ViewHolder holder, View source) {
    this.holder = holder;

    holder.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    holder.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    ListenAdapter.Silence_ViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.title = null;
    holder.container = null;
  }
}
