/*
 * Connects a TagFragment's view fields to views found by id under a root view, and clears them
 * again. The constructor does every lookup at once, so the root must already contain each id.
 * unbind then nulls the same fields and can run only once per binding.
 */
package com.solvino.luci.ui.tag;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvino.luci.R;
import com.solvino.luci.ui.views.HorizontalPickerView;
import com.solvino.luci.ui.views.graphs.LineGraph;

public final class TagFragment_ViewBinding implements Unbinder {
  private TagFragment target;

  /**
   * Each lookup throws if the id is absent or, for the typed ones, if the view has another class;
   * the quoted text names the field in that error.
   */
  public TagFragment_ViewBinding(TagFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.expandTags = Utils.findRequiredViewAsType(source, R.id.expandTags, "field 'expandTags'", FrameLayout.class);
    target.graph = Utils.findRequiredViewAsType(source, R.id.graph, "field 'graph'", LineGraph.class);
    target.pairList = Utils.findRequiredViewAsType(source, R.id.pairList, "field 'pairList'", LinearLayout.class);
    target.picker = Utils.findRequiredViewAsType(source, R.id.picker, "field 'picker'", HorizontalPickerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.dreamCount = Utils.findRequiredViewAsType(source, R.id.dreamCount, "field 'dreamCount'", TextView.class);
    target.dreamPercentage = Utils.findRequiredViewAsType(source, R.id.dreamPercentage, "field 'dreamPercentage'", TextView.class);
    target.percentLucid = Utils.findRequiredViewAsType(source, R.id.percentLucid, "field 'percentLucid'", TextView.class);
    target.percentNotLucid = Utils.findRequiredViewAsType(source, R.id.percentNotLucid, "field 'percentNotLucid'", TextView.class);
    target.percentLucidInner = Utils.findRequiredViewAsType(source, R.id.percentLucidInner, "field 'percentLucidInner'", TextView.class);
    target.percentNotLucidInner = Utils.findRequiredViewAsType(source, R.id.percentNotLucidInner, "field 'percentNotLucidInner'", TextView.class);
    // The two bars are bound as plain views, so no cast is made.
    target.barLucid = Utils.findRequiredView(source, R.id.barLucid, "field 'barLucid'");
    target.barNotLucid = Utils.findRequiredView(source, R.id.barNotLucid, "field 'barNotLucid'");
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is cleared before the views are, so a second
    // unbind finds null and throws.
    TagFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the fragment's references to the unbound views.
    target.toolbar = null;
    target.expandTags = null;
    target.graph = null;
    target.pairList = null;
    target.picker = null;
    target.title = null;
    target.dreamCount = null;
    target.dreamPercentage = null;
    target.percentLucid = null;
    target.percentNotLucid = null;
    target.percentLucidInner = null;
    target.percentNotLucidInner = null;
    target.barLucid = null;
    target.barNotLucid = null;
  }
}
