/*
 * A nested scroll view whose interception is switched by setIntercept; while it is off, the view
 * intercepts as its base class does.
 */
package com.solvino.luci.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

import kotlin.jvm.internal.Intrinsics;

public final class CustomScrollView extends NestedScrollView {

  private boolean intercept;

  public CustomScrollView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(attributeSet, "attributeSet");
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    Intrinsics.checkNotNullParameter(ev, "ev");
    // While it is on, each event goes through the base onTouchEvent for its scrolling effect. The
    // && false makes the result false, so children still receive the events.
    return intercept
      ? super.onTouchEvent(ev) && false
      : super.onInterceptTouchEvent(ev);
  }

  public final void setIntercept(boolean intercept) {
    this.intercept = intercept;
  }
}
