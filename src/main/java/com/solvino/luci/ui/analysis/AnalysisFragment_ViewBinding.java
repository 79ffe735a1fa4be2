/*
 * Butter Knife binding for AnalysisFragment. The constructor looks up every required view in the
 * source layout, stores each on the fragment, and wires debounced click listeners from the
 * learn-more and expand-tags views to the fragment's handlers. unbind reverses all of this by
 * clearing every view field and detaching both listeners. It may run only once per binding.
 */
package com.solvino.luci.ui.analysis;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvino.luci.R;
import com.solvino.luci.ui.views.CustomScrollView;
import com.solvino.luci.ui.views.MeterView;
import com.solvino.luci.ui.views.graphs.LineGraph;

public final class AnalysisFragment_ViewBinding implements Unbinder {
  private AnalysisFragment target;

  /**
   * Kept so unbind can still detach the listener after the fragment's own field has been set to
   * null.
   */
  private View viewLearnMore;

  private View viewExpandTags;

  public AnalysisFragment_ViewBinding(final AnalysisFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.recentDescription = Utils.findRequiredViewAsType(source, R.id.recentDescription, "field 'recentDescription'", TextView.class);
    View view;
    // Looked up once without a type so the same object serves both as the typed field and as the
    // click target.
    view = Utils.findRequiredView(source, R.id.learnMore, "field 'learnMore' and method 'learnModeClick'");
    target.learnMore = Utils.castView(view, R.id.learnMore, "field 'learnMore'", TextView.class);
    viewLearnMore = view;
    // The debouncing listener ignores a click that follows another before it resets, so a quick
    // double tap calls learnModeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.learnModeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.expandTags, "field 'expandTags' and method 'expandTagsClick'");
    target.expandTags = Utils.castView(view, R.id.expandTags, "field 'expandTags'", FrameLayout.class);
    viewExpandTags = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.expandTagsClick();
      }
    });
    target.lucidityGraph = Utils.findRequiredViewAsType(source, R.id.lucidityGraph, "field 'lucidityGraph'", LineGraph.class);
    target.rememberGraph = Utils.findRequiredViewAsType(source, R.id.rememberGraph, "field 'rememberGraph'", LineGraph.class);
    target.tagList = Utils.findRequiredViewAsType(source, R.id.tagList, "field 'tagList'", LinearLayout.class);
    target.pairList = Utils.findRequiredViewAsType(source, R.id.pairList, "field 'pairList'", LinearLayout.class);
    target.meter = Utils.findRequiredViewAsType(source, R.id.meter, "field 'meter'", MeterView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", CustomScrollView.class);
  }

  @Override
  public void unbind() {
    AnalysisFragment target = this.target;
    // target is nulled on the first call, so a second unbind lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.coordinatorLayout = null;
    target.recentDescription = null;
    target.learnMore = null;
    target.expandTags = null;
    target.lucidityGraph = null;
    target.rememberGraph = null;
    target.tagList = null;
    target.pairList = null;
    target.meter = null;
    target.scrollView = null;

    // Listeners are removed through the saved views because the fragment fields were already
    // cleared above.
    viewLearnMore.setOnClickListener(null);
    viewLearnMore = null;
    viewExpandTags.setOnClickListener(null);
    viewExpandTags = null;
  }
}
