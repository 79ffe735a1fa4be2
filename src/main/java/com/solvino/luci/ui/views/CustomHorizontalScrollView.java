/*
 * A horizontal scroll view that runs its normal touch handling yet reports every touch event as
 * unhandled.
 */
package com.solvino.luci.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import kotlin.jvm.internal.Intrinsics;

public final class CustomHorizontalScrollView extends HorizontalScrollView {

  public CustomHorizontalScrollView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(attributeSet, "attributeSet");
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    super.onTouchEvent(ev);
    // Returning false, even for a press, tells the framework this view did not take the gesture.
    return false;
  }
}
