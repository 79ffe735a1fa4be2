package com.solvino.luci.ui.views.helpers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvino.luci.utils.App;

import adapters.RtlAdapter;

import app.ui.util.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * Callers work in logical page positions. In a right-to-left locale, positions are mirrored before
 * they reach the base pager.
 */
public class RTLViewPager extends ViewPager {

    // Forwards page events to the wrapped listener with mirrored positions and offsets.
    public final class RtlPageChangeListener implements ViewPager.OnPageChangeListener {
        private final ViewPager.OnPageChangeListener listener;

        public RtlPageChangeListener(ViewPager.OnPageChangeListener listener) {
            Intrinsics.checkNotNullParameter(listener, "listener");
            this.listener = listener;
        }

        /**
         * Between physical pages p and p + 1 lie the logical pages mirror(p) - 1 and mirror(p), so
         * the span starts one logical page lower, the offset becomes 1 - offset and the pixel
         * offset becomes width - pixels. This keeps reported scrolling moving toward the mirrored
         * page.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // A page exactly at rest is reported as its mirrored page with no offset.
            if (positionOffset == 0.0f) {
                this.listener.onPageScrolled(RTLViewPager.this.toRtlPosition(position), 0.0f, 0);
            } else {
                this.listener.onPageScrolled(RTLViewPager.this.toRtlPosition(position) - 1, 1 - positionOffset, RTLViewPager.this.getWidth() - positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The state value is forwarded unchanged.
            this.listener.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageSelected(int position) {
            // With 4 pages, position 3 is forwarded as 0.
            this.listener.onPageSelected(RTLViewPager.this.toRtlPosition(position));
        }
    }

    public RTLViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attributeSet");
    }

    /**
     * The locale is checked when each listener is added. A listener added while not right-to-left
     * stays unwrapped.
     */
    @Override
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        if (ViewUtils.INSTANCE.isRtl(App.Companion.getAppContext())) {
            super.addOnPageChangeListener(new RtlPageChangeListener(listener));
        } else {
            super.addOnPageChangeListener(listener);
        }
    }

    /**
     * Returns the logical position, so a value read here can be passed straight back to
     * setCurrentItem.
     */
    @Override
    public int getCurrentItem() {
        return toRtlPosition(super.getCurrentItem());
    }

    /**
     * The item is mirrored here as well, so smooth and direct scrolls both use logical positions.
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(toRtlPosition(item), smoothScroll);
    }

    /**
     * Only RtlAdapter instances are accepted; any other adapter throws IllegalArgumentException.
     */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (adapter instanceof RtlAdapter) {
            super.setAdapter(adapter);
            // Logical page 0 is the last physical page when right-to-left, so the pager starts
            // there.
            setCurrentItem(0);
        } else {
            throw new IllegalArgumentException("Adapter is not RTL");
        }
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(toRtlPosition(item));
    }

    // Mirrors the page index when the app is laid out right-to-left.
    public final int toRtlPosition(int position) {
        if (ViewUtils.INSTANCE.isRtl(App.Companion.getAppContext())) {
            PagerAdapter adapter = getAdapter();
            // When right-to-left, an adapter must already be set before any position is converted.
            Intrinsics.checkNotNull(adapter);
            return (adapter.getCount() - 1) - position;
        }
        return position;
    }
}
