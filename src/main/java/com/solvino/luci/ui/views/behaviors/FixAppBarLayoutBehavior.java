/*
 * Stops a fling from scrolling on once the app bar is fully expanded or fully collapsed, after the
 * standard AppBarLayout nested-scroll handling has run. The pre-scroll and post-scroll callbacks
 * both use the same edge check. Pre-scroll passes the whole requested dy, and post-scroll passes
 * only the part the scrolling child left unconsumed.
 */
package com.solvino.luci.ui.views.behaviors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

import kotlin.jvm.internal.Intrinsics;

public final class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    /**
     * CoordinatorLayout builds behaviors named in layout XML through this (Context, AttributeSet)
     * constructor.
     */
    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Stops a non-touch (fling) nested scroll once the app bar has reached either edge.
    private final void fixEdgeScroll(int dyUnconsumed, AppBarLayout child, View target, int type) {
        // Touch drags pass through unchanged.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            // An offset of 0 means fully expanded, and minus the total scroll range means fully
            // collapsed. For example, a range of 200 gives a collapsed offset of -200.
            int currentOffset = getTopAndBottomOffset();
            // A negative delta moves toward the top, so the check asks whether the bar is already
            // fully shown.
            if (dyUnconsumed < 0 && currentOffset == 0) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            } else if (dyUnconsumed > 0 && currentOffset == -child.getTotalScrollRange()) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        Intrinsics.checkNotNullParameter(coordinatorLayout, "coordinatorLayout");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(target, "target");
        // The super call goes first so the bar consumes what it can, and the offset read
        // afterwards reflects this event.
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        fixEdgeScroll(dyUnconsumed, child, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        Intrinsics.checkNotNullParameter(coordinatorLayout, "coordinatorLayout");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(consumed, "consumed");
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // Here dy is the full pending delta before the target scrolls, not a leftover amount.
        fixEdgeScroll(dy, child, target, type);
    }
}
