/*
 * Connects a LineGraph to the child views of its inflated layout and later lets them go. The
 * constructor looks up three time labels, five divider views, the inner graph view and the bar
 * container by id and stores each in the matching LineGraph field; unbind sets those fields back
 * to null.
 */
package com.solvino.luci.ui.views.graphs;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvino.luci.R;

public final class LineGraph_ViewBinding implements Unbinder {
    /**
     * Held only until unbind and null afterwards, which is how a repeated unbind is detected.
     */
    private LineGraph target;

    /**
     * Every lookup is required, so a layout that lacks one of these ids, or holds a view of
     * another type, fails here instead of leaving a null field.
     */
    public LineGraph_ViewBinding(LineGraph lineGraph, View view) {
        this.target = lineGraph;
        lineGraph.time1 = (TextView) Utils.findRequiredViewAsType(view, R.id.time1, "field 'time1'", TextView.class);
        lineGraph.time2 = (TextView) Utils.findRequiredViewAsType(view, R.id.time2, "field 'time2'", TextView.class);
        lineGraph.time3 = (TextView) Utils.findRequiredViewAsType(view, R.id.time3, "field 'time3'", TextView.class);
        lineGraph.divider1 = Utils.findRequiredView(view, R.id.divider1, "field 'divider1'");
        lineGraph.divider2 = Utils.findRequiredView(view, R.id.divider2, "field 'divider2'");
        lineGraph.divider3 = Utils.findRequiredView(view, R.id.divider3, "field 'divider3'");
        lineGraph.divider4 = Utils.findRequiredView(view, R.id.divider4, "field 'divider4'");
        lineGraph.divider5 = Utils.findRequiredView(view, R.id.divider5, "field 'divider5'");
        lineGraph.inner = (LineGraphInner) Utils.findRequiredViewAsType(view, R.id.inner, "field 'inner'", LineGraphInner.class);
        lineGraph.bars = (RelativeLayout) Utils.findRequiredViewAsType(view, R.id.bars, "field 'bars'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        LineGraph lineGraph = this.target;
        if (lineGraph != null) {
            // Cleared before the fields so that a second call falls through to the exception
            // below.
            this.target = null;
            lineGraph.time1 = null;
            lineGraph.time2 = null;
            lineGraph.time3 = null;
            lineGraph.divider1 = null;
            lineGraph.divider2 = null;
            lineGraph.divider3 = null;
            lineGraph.divider4 = null;
            lineGraph.divider5 = null;
            lineGraph.inner = null;
            lineGraph.bars = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
