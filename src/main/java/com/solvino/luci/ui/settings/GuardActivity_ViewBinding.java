/*
 * Fills a GuardActivity's eighteen view fields with views found by id under a root view, and nulls
 * them all on unbind. No listeners are attached here, only fields are assigned. The constructor
 * has to complete before the activity reads these fields, and unbind is allowed once per binding.
 */
package com.solvino.luci.ui.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvino.luci.R;

public final class GuardActivity_ViewBinding implements Unbinder {
  private GuardActivity target;

  public GuardActivity_ViewBinding(GuardActivity target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the quoted field if the id is missing or
    // the view is not of the given class; fields bound before a failing lookup stay assigned.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The ten digit-named views are TextViews, while buttonBackspace below is an ImageView, so
    // code that sets text or images on them must respect those classes.
    target.button1 = Utils.findRequiredViewAsType(source, R.id.button1, "field 'button1'", TextView.class);
    target.button2 = Utils.findRequiredViewAsType(source, R.id.button2, "field 'button2'", TextView.class);
    target.button3 = Utils.findRequiredViewAsType(source, R.id.button3, "field 'button3'", TextView.class);
    target.button4 = Utils.findRequiredViewAsType(source, R.id.button4, "field 'button4'", TextView.class);
    target.button5 = Utils.findRequiredViewAsType(source, R.id.button5, "field 'button5'", TextView.class);
    target.button6 = Utils.findRequiredViewAsType(source, R.id.button6, "field 'button6'", TextView.class);
    target.button7 = Utils.findRequiredViewAsType(source, R.id.button7, "field 'button7'", TextView.class);
    target.button8 = Utils.findRequiredViewAsType(source, R.id.button8, "field 'button8'", TextView.class);
    target.button9 = Utils.findRequiredViewAsType(source, R.id.button9, "field 'button9'", TextView.class);
    target.button0 = Utils.findRequiredViewAsType(source, R.id.button0, "field 'button0'", TextView.class);
    target.buttonBackspace = Utils.findRequiredViewAsType(source, R.id.buttonBackspace, "field 'buttonBackspace'", ImageView.class);
    target.display = Utils.findRequiredViewAsType(source, R.id.display, "field 'display'", ConstraintLayout.class);
    // dash1 to dash4 are four separate fields, not an array, so any code that walks them has to
    // name each one.
    target.dash1 = Utils.findRequiredViewAsType(source, R.id.dash1, "field 'dash1'", ImageView.class);
    target.dash2 = Utils.findRequiredViewAsType(source, R.id.dash2, "field 'dash2'", ImageView.class);
    target.dash3 = Utils.findRequiredViewAsType(source, R.id.dash3, "field 'dash3'", ImageView.class);
    target.dash4 = Utils.findRequiredViewAsType(source, R.id.dash4, "field 'dash4'", ImageView.class);
    // warning is the last required view. A layout without it fails the whole binding, even though
    // the other seventeen fields were already set.
    target.warning = Utils.findRequiredViewAsType(source, R.id.warning, "field 'warning'", TextView.class);
  }

  @Override
  public void unbind() {
    GuardActivity target = this.target;
    // target is cleared before the fields, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is nulled here. A newly bound field needs its reset
    // added too, or the activity keeps a stale view.
    target.title = null;
    target.button1 = null;
    target.button2 = null;
    target.button3 = null;
    target.button4 = null;
    target.button5 = null;
    target.button6 = null;
    target.button7 = null;
    target.button8 = null;
    target.button9 = null;
    target.button0 = null;
    target.buttonBackspace = null;
    target.display = null;
    target.dash1 = null;
    target.dash2 = null;
    target.dash3 = null;
    target.dash4 = null;
    target.warning = null;
  }
}
