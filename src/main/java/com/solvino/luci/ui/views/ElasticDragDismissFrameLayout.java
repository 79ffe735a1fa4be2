/*
 * Moves and shrinks its content when a child's vertical nested scrolling overshoots, and tells
 * listeners to dismiss when the drag ends beyond dragDistance. Nested scroll callbacks feed
 * moveDrag. moveDrag sums the drag, fixes a direction on the first move, applies a log-damped
 * translation and scale, and reports progress. onStopNestedScroll then either notifies a dismiss
 * or springs back and resets. dragDistance starts at UiUtils.dpToPx(80) and becomes 30% of the
 * height at each size change.
 */
package com.solvino.luci.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.solvino.luci.utils.UiUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link FrameLayout} that can be dismissed by a vertical nested drag. While dragged it applies
 * an 'elastic' translation and scale to its content.
 */
public final class ElasticDragDismissFrameLayout extends FrameLayout {

  public static final Companion Companion = new Companion(null);
  private final float dismissRatio;
  private final boolean scaleEnabled;
  private final float translationFactor;
  /**
   * Direction flags: at most one is set, by the first nonzero move of a drag, and both clear on
   * reset.
   */
  private boolean draggingDown;
  private boolean draggingUp;
  /**
   * Action of the last event seen while intercepting; onStopNestedScroll uses it to choose between
   * an instant and an animated spring back.
   */
  private int lastAction;
  private List<DragListener> listeners;
  /**
   * Signed sum of the moves since the last reset, negative for a downward drag.
   */
  private float totalDrag;

  /**
   * Distance the content has to be dragged before it is dismissed.
   */
  private float dragDistance = UiUtils.dpToPx(80);

  private final float minScale;

  public ElasticDragDismissFrameLayout(final Context context, AttributeSet attrs) {
    // Mask 12 sets bits 4 and 8, so defStyleAttr and defStyleRes become 0 while attrs is kept.
    this(context, attrs, 0, 0, 12, null);
    Intrinsics.checkNotNullParameter(context, "context");
  }

  private void notifyDismiss() {
    if (listeners != null && !listeners.isEmpty()) {
      for (final DragListener listener : listeners) {
        listener.onDragDismissed();
      }
    }
  }

  private void notifyDragProgress(float scale, float translationY, float progress,
                                  float totalDrag) {
    if (listeners != null && !listeners.isEmpty()) {
      for (final DragListener listener : listeners) {
        listener.onDragProgress(scale, translationY, progress, totalDrag);
      }
    }
  }

  private void moveDrag(int drag) {
    if (drag == 0) {
      return;
    }
    totalDrag += drag;
    // Scaling pivots on the bottom edge for a downward drag and on the top edge for an upward one.
    if (drag < 0 && !draggingUp && !draggingDown) {
      draggingDown = true;
      if (scaleEnabled) {
        setPivotY(getHeight());
      }
    } else if (drag > 0 && !draggingDown && !draggingUp) {
      draggingUp = true;
      if (scaleEnabled) {
        setPivotY(0);
      }
    }
    // Example: with a dragDistance of 100 and a totalDrag of -100, log10(2) is about 0.301. That
    // gives a translation of about 24 px and a scale of about 0.970.
    final float logarithmic = (float) Math.log10(Math.abs(totalDrag) / dragDistance + 1);
    float translation = logarithmic * dragDistance * translationFactor;
    if (draggingUp) {
      translation *= -1;
    }
    setTranslationY(translation);

    if (scaleEnabled) {
      final float newScale = 1 - (1 - minScale) * logarithmic;
      setScaleX(newScale);
      setScaleY(newScale);
    }

    // When the sum crosses back past zero against the chosen direction, all state resets so the
    // next move can choose a direction afresh.
    if ((draggingDown && totalDrag >= 0) || (draggingUp && totalDrag <= 0)) {
      totalDrag = 0;
      draggingDown = false;
      draggingUp = false;
      translation = 0;
      setTranslationY(0);
      setScaleX(1);
      setScaleY(1);
    }

    // After a reset, scale and translation are reported as 0; progress is the dragged share of
    // dragDistance, capped at 1.
    notifyDragProgress(draggingUp || draggingDown ? logarithmic : 0, translation,
      Math.min(1f, Math.abs(totalDrag) / dragDistance), totalDrag);
  }

  /**
   * Add a listener to listen for changes in this layout
   *
   * @param listener The listener to add
   */
  public final void addListener(DragListener listener) {
    Intrinsics.checkNotNullParameter(listener, "listener");
    // The list is made on first use; adding the same listener twice makes it fire twice.
    if (listeners == null) {
      listeners = new ArrayList<>();
    }
    listeners.add(listener);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    Intrinsics.checkNotNullParameter(ev, "ev");
    lastAction = ev.getAction();
    return super.onInterceptTouchEvent(ev);
  }

  @Override
  public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
    Intrinsics.checkNotNullParameter(target, "target");
    Intrinsics.checkNotNullParameter(consumed, "consumed");
    // Only moves that undo an active drag are taken before the child scrolls. They are marked as
    // consumed so the child does not scroll as well.
    if ((draggingDown && dy > 0) || (draggingUp && dy < 0)) {
      moveDrag(dy);
      consumed[1] = dy;
    }
  }

  @Override
  public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                             int dyUnconsumed) {
    Intrinsics.checkNotNullParameter(target, "target");
    // Scroll that the child left unconsumed starts or extends the drag; moveDrag ignores zero.
    moveDrag(dyUnconsumed);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (dismissRatio > 0) {
      // For example, a height of 1000 px gives a dragDistance of 300 px.
      dragDistance = h * dismissRatio;
    }
  }

  @Override
  public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
    Intrinsics.checkNotNullParameter(child, "child");
    Intrinsics.checkNotNullParameter(target, "target");
    // We are only interested in vertical scrolling
    return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
  }

  @Override
  public void onStopNestedScroll(View child) {
    Intrinsics.checkNotNullParameter(child, "child");
    // Did the drag exceed the distance threshold
    if (Math.abs(totalDrag) >= dragDistance) {
      // A dismiss leaves the translation, scale and drag state as they are.
      notifyDismiss();
    } else {
      // Spring back
      if (lastAction == MotionEvent.ACTION_DOWN) {
        // When the last intercepted action was a press, the reset is instant rather than animated.
        setTranslationY(0);
        setScaleX(1);
        setScaleY(1);
      } else {
        // Animates back over 200 ms; setListener(null) drops any listener left from an earlier
        // animation.
        animate()
          .translationY(0)
          .scaleX(1)
          .scaleY(1)
          .setDuration(200)
          .setInterpolator(new FastOutSlowInInterpolator())
          .setListener(null)
          .start();
      }
      totalDrag = 0;
      draggingDown = draggingUp = false;
      notifyDragProgress(0, 0, 0, 0);
    }
  }

  /**
   * Fixes the tuning: dragDistance is 30% of the height, the scale goes down to 0.9, the
   * translation is 0.8 of the damped drag, and scaling is on.
   */
  public ElasticDragDismissFrameLayout(Context context, AttributeSet attrs, int defStyleAttr,
                                       int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    Intrinsics.checkNotNullParameter(context, "context");
    dismissRatio = 0.3F;
    minScale = 0.9F;
    scaleEnabled = true;
    translationFactor = 0.8F;
  }

  public ElasticDragDismissFrameLayout(Context context, AttributeSet attrs, int defStyleAttr,
                                       int defStyleRes, int mask, DefaultConstructorMarker marker) {
    this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr,
      (mask & 8) != 0 ? 0 : defStyleRes);
  }

  public interface DragListener {

    /**
     * Called when a drag ends past the dismiss distance
     */
    void onDragDismissed();

    /**
     * Called for each drag event.
     *
     * @param scale the elastic drag factor
     * @param translationY the translation Y
     * @param progress the progress
     * @param totalDrag the total amount dragged
     */
    void onDragProgress(float scale, float translationY, float progress, float totalDrag);
  }

  public static final class Companion {

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {
    }
  }
}
