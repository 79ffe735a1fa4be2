/*
 * A view pager that setLocked can freeze: while locked it neither intercepts nor handles touches,
 * so swipes do not change pages. While unlocked it acts as the base class does, except that an
 * IllegalArgumentException thrown while intercepting is caught and treated as not intercepting.
 */
package com.solvino.luci.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.Intrinsics;

public class HackyViewPager extends ViewPager {

  private boolean locked = false;

  public HackyViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(attrs, "attrs");
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    Intrinsics.checkNotNullParameter(ev, "ev");
    if (!locked) {
      try {
        return super.onInterceptTouchEvent(ev);
      } catch (IllegalArgumentException e) {
        return false;
      }
    } else {
      return false;
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    Intrinsics.checkNotNullParameter(event, "event");
    return !locked && super.onTouchEvent(event);
  }

  public final void setLocked(boolean locked) {
    this.locked = locked;
  }
}
