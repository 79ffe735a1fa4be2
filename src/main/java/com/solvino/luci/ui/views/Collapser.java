package com.solvino.luci.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * A CollapsingToolbarLayout that, while enabled, consumes the window insets itself and
 * sets its toolbar's top margin from the status bar height so the toolbar fits within the
 * CollapsingToolbarLayout.
 */
public class Collapser extends CollapsingToolbarLayout {
    private boolean enabled = true;
    private Toolbar toolbar;

    public Collapser(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupInsetsListener();
    }

    /**
     * Applies a top margin based on the status bar height to any toolbar child
     */
    private void applyToolbarTopMargin() {
        if (enabled) {
            for (int i = 0; i < getChildCount(); i++) {
                View v = getChildAt(i);
                if (v instanceof Toolbar) {
                    toolbar = (Toolbar) v;
                    // The height goes to dp here and back to px in setTopMargin, so rounding can
                    // shift it. For example, 25 px at density 2 gives 13 dp, which becomes 26 px.
                    setTopMargin(toolbar, pxToDp(getContext(), getStatusBarHeight(getContext())));
                    // A zero minimum on the toolbar leaves onLayout to set the layout's own
                    // minimum from the toolbar's measured height.
                    toolbar.setMinimumHeight(0);
                }
            }
        }
    }

    /**
     * Gets the height of the status bar
     *
     * @return the height of the status bar in pixels
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // The id is looked up by name in the platform resources. If it is absent, the id is 0 and
        // the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * Sets up a listener that consumes the window insets while the view is enabled.
     */
    private void setupInsetsListener() {
        ViewCompat.setOnApplyWindowInsetsListener(this, new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                if (enabled) {
                    return insets.consumeSystemWindowInsets();
                } else {
                    // While disabled, the insets are passed on unchanged.
                    return insets;
                }
            }
        });
    }

    /**
     * Converts pixels to density independent pixels
     *
     * @param context the Context
     * @param px the pixels value
     * @return px converted to density independent pixels
     */
    public static int pxToDp(Context context, int px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest value instead of truncating. For
        // example, 74 px at density 3 is 24.67, which becomes 25 dp.
        int dp = (int) ((px / displayMetrics.density) + 0.5);
        return dp;
    }

    /**
     * Sets the top margin of any margin layout parameters of a given view
     *
     * @param view the view
     * @param topMarginDp the top margin in density independent pixels
     */
    public static void setTopMargin(View view, int topMarginDp) {
        int topMarginPx = (int) dpToPx(view.getContext(), topMarginDp);
        ViewGroup.LayoutParams rawLayoutParams = view.getLayoutParams();
        // Without MarginLayoutParams the old margin stays 0, so setLayoutParams
        // still runs unless the new margin is also 0.
        int oldTopMargin = 0;
        if (rawLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) rawLayoutParams;
            oldTopMargin = layoutParams.topMargin;
            layoutParams.topMargin = topMarginPx;
        }

        // When the margin is unchanged, setLayoutParams is skipped, so the call from onMeasure
        // does not request another layout on every pass.
        if (oldTopMargin != topMarginPx) {
            view.setLayoutParams(rawLayoutParams);
        }
    }

    /**
     * Converts density independent pixels to pixels
     *
     * @param context the Context
     * @param dp the dp value
     * @return dp converted to pixels
     */
    public static double dpToPx(Context context, int dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (enabled) {
            if (this.toolbar != null) {
                ViewCompat.offsetTopAndBottom(this.toolbar, 0);
                // The minimum height follows the toolbar's measured height, so the collapsed
                // height matches the toolbar.
                setMinimumHeight(toolbar.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This runs after every measure pass, so the toolbar reference and its margin follow the
        // current children.
        applyToolbarTopMargin();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the local flag changes, and super.setEnabled is not called. Turning the flag off
        // does not undo a margin already applied.
        this.enabled = enabled;
    }
}
