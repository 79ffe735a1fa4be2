/*
 * Fills a ReminderJournalActivity's nine view fields with views found by id, and nulls them on
 * unbind; no listeners are set. It binds the same toolbar, container, scroll view, app bar, switch
 * and animation ids as ReminderAwakeActivity_ViewBinding. In place of the awake-specific views it
 * binds journalSetting and two ReminderOption views.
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
import com.solvino.luci.ui.views.ReminderLinearLayout;
import com.solvino.luci.ui.views.ReminderOption;

public final class ReminderJournalActivity_ViewBinding implements Unbinder {
  private ReminderJournalActivity target;

  public ReminderJournalActivity_ViewBinding(ReminderJournalActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing or the view is not of the
    // given class; earlier fields stay assigned.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    // journalSetting must be a ReminderLinearLayout in the layout for the class check to pass.
    target.journalSetting = Utils.findRequiredViewAsType(source, R.id.journalSetting, "field 'journalSetting'", ReminderLinearLayout.class);
    target.optionSwitch = Utils.findRequiredViewAsType(source, R.id.optionSwitch, "field 'optionSwitch'", SwitchCompat.class);
    // optionTime and optionAuto are both ReminderOption views, each bound by its own id.
    target.optionTime = Utils.findRequiredViewAsType(source, R.id.optionTime, "field 'optionTime'", ReminderOption.class);
    target.optionAuto = Utils.findRequiredViewAsType(source, R.id.optionAuto, "field 'optionAuto'", ReminderOption.class);
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animationView, "field 'animationView'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    ReminderJournalActivity target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nine fields are reset, matching the nine bound in the constructor.
    target.toolbar = null;
    target.container = null;
    target.scrollView = null;
    target.appBar = null;
    target.journalSetting = null;
    target.optionSwitch = null;
    target.optionTime = null;
    target.optionAuto = null;
    target.animationView = null;
  }
}
