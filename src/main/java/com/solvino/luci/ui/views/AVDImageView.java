package com.solvino.luci.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.solvino.luci.R;

import com.solvino.luci.utils.UiUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * An image view that loads an animated vector drawable from its attributes
 */
public final class AVDImageView extends ImageView {

  public AVDImageView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    // Both arguments must be non-null, so this view can be inflated from XML but not built in code
    // with a null attribute set.
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(attributeSet, "attributeSet");
    loadAvd(attributeSet);
  }

  public final void loadAvd(AttributeSet attributeSet) {
    if (attributeSet != null) {
      TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attributeSet,
        R.styleable.AVDImageView, 0, 0);
      Intrinsics.checkNotNullExpressionValue(typedArray, "context.theme.obtainStyl…eable.AVDImageView, 0, 0)");
      // The value -1 is the fallback when the attribute is not set in the layout, and then there
      // is nothing to load.
      int resourceId = typedArray.getResourceId(R.styleable.AVDImageView_avd, -1);
      AnimatedVectorDrawableCompat avd = resourceId == -1 ? null : AnimatedVectorDrawableCompat.create(getContext(), resourceId);
      // create may return null, and the drawable is applied only when it does not.
      if (avd != null) {
        UiUtils.setAnimatedVectorDrawable(avd, this, true, true);
      }
    }
  }
}
