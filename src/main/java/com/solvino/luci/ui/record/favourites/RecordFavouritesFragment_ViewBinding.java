/*
 * Binds the favourites fragment's one RecyclerView by id on construction and nulls it on unbind; a
 * second unbind throws because target is already null.
 */
package com.solvino.luci.ui.record.favourites;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvino.luci.R;

public final class RecordFavouritesFragment_ViewBinding implements Unbinder {
  private RecordFavouritesFragment target;

  public RecordFavouritesFragment_ViewBinding(RecordFavouritesFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks this id.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RecordFavouritesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
