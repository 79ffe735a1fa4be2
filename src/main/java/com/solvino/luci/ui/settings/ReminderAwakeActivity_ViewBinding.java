/*
 * Fills a ReminderAwakeActivity's ten view fields with views found by id, and nulls them on
 * unbind. The fields cover a toolbar, a scroll container, an app bar, a switch, four custom
 * reminder views and an animation view. No listeners are set here, only fields are assigned.
 * Unbind may run once per binding.
 */
package com.solvino.luci.ui.settings;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.solvino.luci.R;
import com.solvino.luci.ui.views.AwakeTimeOption;
import com.solvino.luci.ui.views.ReminderLinearLayout;
import com.solvino.luci.ui.views.ReminderOption;

public final class ReminderAwakeActivity_ViewBinding implements Unbinder {
  private ReminderAwakeActivity target;

  public ReminderAwakeActivity_ViewBinding(ReminderAwakeActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing or the view is not an
    // instance of the given class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    // awakeSetting must be a ReminderLinearLayout in the layout, not a plain LinearLayout, or the
    // class check fails.
    target.awakeSetting = Utils.findRequiredViewAsType(source, R.id.awakeSetting, "field 'awakeSetting'", ReminderLinearLayout.class);
    target.optionSwitch = Utils.findRequiredViewAsType(source, R.id.optionSwitch, "field 'optionSwitch'", SwitchCompat.class);
    // optionAmount and notificationSetting share the ReminderOption class, while optionPicker
    // below is an AwakeTimeOption.
    target.optionAmount = Utils.findRequiredViewAsType(source, R.id.optionAmount, "field 'optionAmount'", ReminderOption.class);
    target.optionPicker = Utils.findRequiredViewAsType(source, R.id.optionPicker, "field 'optionPicker'", AwakeTimeOption.class);
    target.notificationSetting = Utils.findRequiredViewAsType(source, R.id.notificationSetting, "field 'notificationSetting'", ReminderOption.class);
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animationView, "field 'animationView'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    ReminderAwakeActivity target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All ten fields are reset, so the activity holds no views after unbind.
    target.toolbar = null;
    target.container = null;
    target.scrollView = null;
    target.appBar = null;
    target.awakeSetting = null;
    target.optionSwitch = null;
    target.optionAmount = null;
    target.optionPicker = null;
    target.notificationSetting = null;
    target.animationView = null;
  }
}
