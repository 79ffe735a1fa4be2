/*
 * Binds the title and subtitle TextViews of the empty-list placeholder holder from its inflated
 * row. Each lookup throws if the id is missing from the layout or has the wrong type. unbind()
 * nulls both fields and the holder reference, and a second call throws.
 */
package com.solvino.luci.ui.record.list;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvino.luci.R;

public final class RecordingSessionAdapter$Empty_ViewHolder_ViewBinding implements Unbinder {
  private RecordingSessionAdapter.Empty_ViewHolder holder;

  public RecordingSessionAdapter$Empty_ViewHolder_ViewBinding(RecordingSessionAdapter.Empty_ViewHolder holder,
      View source) {
    this.holder = holder;

    holder.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // Subtitle is bound although the holder's bind() only writes the title, so this text keeps
    // whatever the layout sets.
    holder.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    RecordingSessionAdapter.Empty_ViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.title = null;
    holder.subtitle = null;
  }
}
