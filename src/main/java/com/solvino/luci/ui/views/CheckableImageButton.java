/*
 * An image view that keeps a checked flag and flips it on every click. It exposes the flag through
 * the android checked drawable state, so state-list drawables can draw both states.
 */
package com.solvino.luci.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CheckableImageButton extends ImageView implements Checkable {

  public static final Companion Companion = new Companion(null);
  private static final int[] CHECKED_STATE = new int[] {
    android.R.attr.state_checked
  };
  /**
   * Changed only through setChecked, which keeps the drawable state in step.
   */
  private boolean checked;

  public CheckableImageButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(attrs, "attrs");
  }

  @Override
  public boolean isChecked() {
    return checked;
  }

  @Override
  public int[] onCreateDrawableState(int extraSpace) {
    // One extra slot is requested so the checked state can be merged into the same array.
    final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
    if (isChecked()) {
      View.mergeDrawableStates(drawableState, CHECKED_STATE);
    }
    Intrinsics.checkNotNullExpressionValue(drawableState, "drawableState");
    return drawableState;
  }

  @Override
  public boolean performClick() {
    // The flag flips before the base click handling, so any click listener already sees the new
    // state.
    toggle();

    final boolean handled = super.performClick();
    if (!handled) {
      // View only makes a sound effect if the onClickListener was
      // called, so we'll need to make one here instead.
      playSoundEffect(SoundEffectConstants.CLICK);
    }

    return handled;
  }

  @Override
  public void setChecked(boolean checked) {
    // Unchanged values return early, which skips a needless drawable state refresh.
    if (this.checked != checked) {
      this.checked = checked;
      refreshDrawableState();
    }
  }

  @Override
  public void toggle() {
    setChecked(!checked);
  }

  public static final class Companion {

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {
    }
  }
}
