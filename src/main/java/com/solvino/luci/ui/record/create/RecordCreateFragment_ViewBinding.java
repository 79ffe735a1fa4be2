/*
 * Connects the record screen's fields to its layout. The constructor finds each view by id, checks
 * its type and assigns it to the fragment. It also keeps the record button's view so that unbind
 * can take its click listener off again. After unbind every bound field and the kept button view
 * are null, and a second unbind throws.
 */
package com.solvino.luci.ui.record.create;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.solvino.luci.R;
import com.solvino.luci.ui.views.EllipsisTickTextView;
import com.solvino.luci.ui.views.helpers.RTLViewPager;

/**
 * Fills the record screen's view fields and wires the record button's tap to clickRecordButton.
 */
public final class RecordCreateFragment_ViewBinding implements Unbinder {
  private RecordCreateFragment target;

  /**
   * Kept so unbind can still reach the button after the fragment's recordButton field has been
   * nulled.
   */
  private View recordButtonView;

  public RecordCreateFragment_ViewBinding(final RecordCreateFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.controlTitle = Utils.findRequiredViewAsType(source, R.id.controlTitle, "field 'controlTitle'", EllipsisTickTextView.class);
    target.controlDescription = Utils.findRequiredViewAsType(source, R.id.controlDescription, "field 'controlDescription'", TextView.class);
    target.controlMiniDescription = Utils.findRequiredViewAsType(source, R.id.controlMiniDescription, "field 'controlMiniDescription'", TextView.class);
    // Found untyped first so the same View can be kept and given the listener, then cast to
    // ImageView for the field.
    view = Utils.findRequiredView(source, R.id.recordButton, "field 'recordButton' and method 'clickRecordButton'");
    target.recordButton = Utils.castView(view, R.id.recordButton, "field 'recordButton'", ImageView.class);
    recordButtonView = view;
    // DebouncingOnClickListener guards against a quick double tap calling clickRecordButton twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRecordButton();
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", RTLViewPager.class);
  }

  @Override
  public void unbind() {
    RecordCreateFragment target = this.target;
    // A second unbind lands here because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.appBar = null;
    target.controlTitle = null;
    target.controlDescription = null;
    target.controlMiniDescription = null;
    target.recordButton = null;
    target.tabLayout = null;
    target.viewPager = null;

    // Uses the kept view because target.recordButton is already null. The listener captures the
    // fragment, so leaving it set would keep a reference to it.
    recordButtonView.setOnClickListener(null);
    recordButtonView = null;
  }
}
