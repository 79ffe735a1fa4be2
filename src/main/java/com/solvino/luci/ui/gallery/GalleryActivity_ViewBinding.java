/*
 * Binds the activity's transition image from its layout on construction and clears that field on
 * unbind, which throws if called twice.
 */
package com.solvino.luci.ui.gallery;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvino.luci.R;

public final class GalleryActivity_ViewBinding implements Unbinder {
  private GalleryActivity target;

  public GalleryActivity_ViewBinding(GalleryActivity target, View source) {
    this.target = target;

    // Throws an error naming the field if the layout lacks this id or the view is not an
    // ImageView.
    target.transitionImage = Utils.findRequiredViewAsType(source, R.id.transitionImage, "field 'transitionImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    GalleryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.transitionImage = null;
  }
}
