/*
 * Fills a GuideActivity's toolbar, pager, app bar, button and animation fields with views found by
 * id, and nulls them on unbind. Only fields are bound; no click listeners are attached here.
 */
package com.solvino.luci.ui.settings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.solvino.luci.R;

public final class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  public GuideActivity_ViewBinding(GuideActivity target, View source) {
    this.target = target;

    // A missing id or a wrong view class makes the lookup throw with the quoted field name.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    // skip and next are FrameLayouts, each paired with its own TextView, skipText and nextText,
    // which are bound separately.
    target.skip = Utils.findRequiredViewAsType(source, R.id.skip, "field 'skip'", FrameLayout.class);
    target.skipText = Utils.findRequiredViewAsType(source, R.id.skipText, "field 'skipText'", TextView.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", FrameLayout.class);
    target.nextText = Utils.findRequiredViewAsType(source, R.id.nextText, "field 'nextText'", TextView.class);
    target.buttons = Utils.findRequiredViewAsType(source, R.id.buttons, "field 'buttons'", FrameLayout.class);
    // logoAnimation is cast to LottieAnimationView, so the layout must declare that class for the
    // check to pass.
    target.logoAnimation = Utils.findRequiredViewAsType(source, R.id.logoAnimation, "field 'logoAnimation'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    GuideActivity target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nine fields are reset, matching the nine bound in the constructor.
    target.toolbar = null;
    target.viewPager = null;
    target.appBar = null;
    target.skip = null;
    target.skipText = null;
    target.next = null;
    target.nextText = null;
    target.buttons = null;
    target.logoAnimation = null;
  }
}
