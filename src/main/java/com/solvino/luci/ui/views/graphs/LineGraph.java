/*
 * Compound view that inflates graph_line, binds its child views, and routes touches on the inner
 * plot to an optional callback while moving or hiding the inner view's marker. updateLines uses
 * the first and last points of the first line to set the start and end month labels, then hands
 * all lines and the value range to the inner view for drawing. DateFormatter supplies month names,
 * ordinal day labels and grid rounding to both this view and LineGraphInner. Line and LinePoint
 * are value holders with field-wise equality.
 */
package com.solvino.luci.ui.views.graphs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvino.luci.R;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public final class LineGraph extends RelativeLayout {
    /**
     * Shared static instance, also read by LineGraphInner.onDraw to label the marker.
     */
    public static final DateFormatter formatter = new DateFormatter();

    @BindView(R.id.bars)
    public RelativeLayout bars;

    @BindView(R.id.divider1)
    public View divider1;

    @BindView(R.id.divider2)
    public View divider2;

    @BindView(R.id.divider3)
    public View divider3;

    @BindView(R.id.divider4)
    public View divider4;

    @BindView(R.id.divider5)
    public View divider5;

    @BindView(R.id.inner)
    public LineGraphInner inner;

    @BindView(R.id.time1)
    public TextView time1;

    @BindView(R.id.time2)
    public TextView time2;

    @BindView(R.id.time3)
    public TextView time3;

    /**
     * Optional listener that gets every touch event on the inner view. When it is null, the marker
     * still follows touches.
     */
    private Function1<? super MotionEvent, Unit> touchCallback;

    /**
     * Inflation must come before binding and before the touch listener, because
     * getInner() needs the bound inner view.
     */
    public LineGraph(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attrs");
        LayoutInflater.from(getContext()).inflate(R.layout.graph_line, this, true);
        ButterKnife.bind(this);

        // The lambda captures this view, so the static handler can reach the callback and the
        // inner view.
        getInner().setOnTouchListener((view, event) -> onInnerTouch(this, view, event));
    }

    private static final boolean onInnerTouch(LineGraph graph, View view, MotionEvent event) {
        Intrinsics.checkNotNullParameter(graph, "graph");
        // The callback sees the event before the marker is moved or hidden.
        Function1<? super MotionEvent, Unit> callback = graph.touchCallback;
        if (callback != null) {
            Intrinsics.checkNotNullExpressionValue(event, "event");
            callback.invoke(event);
        }
        // Up, cancel and outside end the
        // gesture, so the marker is hidden. Any other action, such as down or move, puts the
        // marker at the touch point.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            graph.getInner().hideLine();
        } else {
            graph.getInner().setLinePosition(event.getX(), event.getY());
        }
        // Returning true consumes the gesture, so the move and up events after a down keep
        // reaching this listener.
        return true;
    }

    /**
     * The list must hold at least one line, because lines.get(0) is read first. Only the first
     * line's points decide the labels and whether anything is updated. Time2 is made visible here,
     * but its text is never set.
     */
    public final void updateLines(ArrayList<Line> lines, double minValue, double maxValue) {
        Intrinsics.checkNotNullParameter(lines, "lines");
        if (lines.get(0).getLinePoints().size() > 0) {
            // The times of the first and last points give the two end labels. For example, points
            // running from a January time to a March time show "January" and "March" under an
            // English locale.
            getTime1().setText(formatter.getMonthName(CollectionsKt.first(lines.get(0).getLinePoints()).getTime()));
            getTime3().setText(formatter.getMonthName(CollectionsKt.last(lines.get(0).getLinePoints()).getTime()));
            // The labels come back after an update with no points hid them.
            getTime1().setVisibility(View.VISIBLE);
            getTime2().setVisibility(View.VISIBLE);
            getTime3().setVisibility(View.VISIBLE);
            // setLineData takes maxValue before minValue, the reverse of this method's parameter
            // order.
            getInner().setLineData(lines, maxValue, minValue);
            // setLineData already invalidates the inner view. These two calls redraw this
            // container and ask the inner view to be measured again.
            invalidate();
            getInner().requestLayout();
            return;
        }
        // With no points, the three time labels are hidden. The inner view keeps
        // whatever data it was given before, since setLineData is not called.
        getTime1().setVisibility(View.GONE);
        getTime2().setVisibility(View.GONE);
        getTime3().setVisibility(View.GONE);
    }

    /**
     * Each getter below returns the view bound from the layout. While the field is still null,
     * Intrinsics.throwUninitializedPropertyAccessException throws with the field name.
     */
    public final RelativeLayout getBars() {
        RelativeLayout relativeLayout = this.bars;
        if (relativeLayout != null) {
            return relativeLayout;
        }
        Intrinsics.throwUninitializedPropertyAccessException("bars");
        return null;
    }

    public final View getDivider1() {
        View view = this.divider1;
        if (view != null) {
            return view;
        }
        Intrinsics.throwUninitializedPropertyAccessException("divider1");
        return null;
    }

    public final View getDivider2() {
        View view = this.divider2;
        if (view != null) {
            return view;
        }
        Intrinsics.throwUninitializedPropertyAccessException("divider2");
        return null;
    }

    public final View getDivider3() {
        View view = this.divider3;
        if (view != null) {
            return view;
        }
        Intrinsics.throwUninitializedPropertyAccessException("divider3");
        return null;
    }

    public final View getDivider4() {
        View view = this.divider4;
        if (view != null) {
            return view;
        }
        Intrinsics.throwUninitializedPropertyAccessException("divider4");
        return null;
    }

    public final View getDivider5() {
        View view = this.divider5;
        if (view != null) {
            return view;
        }
        Intrinsics.throwUninitializedPropertyAccessException("divider5");
        return null;
    }

    public final LineGraphInner getInner() {
        LineGraphInner lineGraphInner = this.inner;
        if (lineGraphInner != null) {
            return lineGraphInner;
        }
        Intrinsics.throwUninitializedPropertyAccessException("inner");
        return null;
    }

    public final TextView getTime1() {
        TextView textView = this.time1;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("time1");
        return null;
    }

    public final TextView getTime2() {
        TextView textView = this.time2;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("time2");
        return null;
    }

    public final TextView getTime3() {
        TextView textView = this.time3;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("time3");
        return null;
    }

    /**
     * Unchecked cast from the stored wildcard type to the exact MotionEvent function type.
     */
    public final Function1<MotionEvent, Unit> getTouchCallback() {
        return (Function1<MotionEvent, Unit>) this.touchCallback;
    }

    /**
     * Each setter below rejects null through checkNotNullParameter and replaces the reference the
     * matching getter returns.
     */
    public final void setBars(RelativeLayout relativeLayout) {
        Intrinsics.checkNotNullParameter(relativeLayout, "<set-?>");
        this.bars = relativeLayout;
    }

    public final void setDivider1(View view) {
        Intrinsics.checkNotNullParameter(view, "<set-?>");
        this.divider1 = view;
    }

    public final void setDivider2(View view) {
        Intrinsics.checkNotNullParameter(view, "<set-?>");
        this.divider2 = view;
    }

    public final void setDivider3(View view) {
        Intrinsics.checkNotNullParameter(view, "<set-?>");
        this.divider3 = view;
    }

    public final void setDivider4(View view) {
        Intrinsics.checkNotNullParameter(view, "<set-?>");
        this.divider4 = view;
    }

    public final void setDivider5(View view) {
        Intrinsics.checkNotNullParameter(view, "<set-?>");
        this.divider5 = view;
    }

    public final void setInner(LineGraphInner lineGraphInner) {
        Intrinsics.checkNotNullParameter(lineGraphInner, "<set-?>");
        this.inner = lineGraphInner;
    }

    public final void setTime1(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.time1 = textView;
    }

    public final void setTime2(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.time2 = textView;
    }

    public final void setTime3(TextView textView) {
        Intrinsics.checkNotNullParameter(textView, "<set-?>");
        this.time3 = textView;
    }

    /**
     * Passing null stops forwarding touch events, and marker handling carries on.
     */
    public final void setTouchCallback(Function1<? super MotionEvent, Unit> callback) {
        this.touchCallback = callback;
    }

    /**
     * The constructor is private, so instances are created only inside LineGraph, and formatter is
     * the shared one. Every method reads time through Calendar.getInstance, so results follow the
     * default time zone.
     */
    public static final class DateFormatter {
        private DateFormatter() {
        }

        /**
         * Returns the day of the month with an English ordinal suffix. For example, 1 gives "1st",
         * 12 gives "12th", 22 gives "22nd", 23 gives "23rd" and 30 gives "30th".
         */
        public final String formatDayOrdinal(long fireTime) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(fireTime);
            // From 1 to 31.
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // 11, 12 and 13 take "th" even though their last digits are 1, 2 and 3.
            if (day >= 11 && day < 14) {
                StringBuilder sb = new StringBuilder();
                sb.append(day);
                sb.append("th");
                return sb.toString();
            }
            int lastDigit = day % 10;
            if (lastDigit == 1) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(day);
                sb2.append("st");
                return sb2.toString();
            } else if (lastDigit == 2) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append(day);
                sb3.append("nd");
                return sb3.toString();
            } else if (lastDigit != 3) {
                StringBuilder sb4 = new StringBuilder();
                sb4.append(day);
                sb4.append("th");
                return sb4.toString();
            } else {
                StringBuilder sb5 = new StringBuilder();
                sb5.append(day);
                sb5.append("rd");
                return sb5.toString();
            }
        }

        /**
         * Joins the ordinal day and the short month name, giving, for example, "3rd Mar" under an
         * English locale. This is the text of the marker label in LineGraphInner.
         */
        public final String formatDateWithMonth(long fireTime) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(fireTime);
            StringBuilder sb = new StringBuilder();
            sb.append(formatDayOrdinal(fireTime));
            sb.append(" ");
            sb.append(calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()));
            return sb.toString();
        }

        public final String getMonthName(long time) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            // Names such as "March" in English.
            String displayName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
            // Throws if the calendar has no display name for this locale, instead of returning
            // null.
            Intrinsics.checkNotNullExpressionValue(displayName, "cal.getDisplayName(Calen…ONG, Locale.getDefault())");
            return displayName;
        }

        /**
         * Divides by step, rounds to the nearest whole number with halves going up, and multiplies
         * back, then casts to int. For example, 230 with step 100 gives 2.3, then 2, then 200, and
         * 250 gives 2.5, then 3, then 300.
         */
        public final int roundToStep(double num, int step) {
            return (int) (step * Math.round(num / ((double) step)));
        }
    }

    /**
     * One plotted series. color is an ARGB int used for the stroke and, when isFill is true, for a
     * translucent area under the line. Points are drawn evenly spaced in list order.
     */
    public static final class Line {
        private int color;
        private ArrayList<LinePoint> linePoints;
        private boolean isFill;

        public Line(int color, ArrayList<LinePoint> linePoints, boolean isFill) {
            Intrinsics.checkNotNullParameter(linePoints, "linePoints");
            this.color = color;
            this.linePoints = linePoints;
            this.isFill = isFill;
        }

        public final int getColor() {
            return this.color;
        }

        public final ArrayList<LinePoint> getLinePoints() {
            return this.linePoints;
        }

        public final boolean isFill() {
            return this.isFill;
        }

        public final void setLinePoints(ArrayList<LinePoint> arrayList) {
            Intrinsics.checkNotNullParameter(arrayList, "<set-?>");
            this.linePoints = arrayList;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Line)) {
                return false;
            }
            Line line = (Line)other;
            if (this.color != line.color) {
                return false;
            }
            // The point lists are compared with equals, so two lines holding equal points in the
            // same order are equal.
            if (!Intrinsics.areEqual(this.linePoints, line.linePoints)) {
                return false;
            }
            return this.isFill == line.isFill;
        }

        @Override
        public int hashCode() {
            int color = this.color;
            int linePointsHash = this.linePoints.hashCode();
            int fill = this.isFill ? 1 : 0;
            // Uses the usual multiplier of 31. isFill adds 1 when true and 0 when false, which
            // matches equals.
            return (color * 31 + linePointsHash) * 31 + (fill != 0 ? 1 : fill);
        }

        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Line(color=");
            stringBuilder.append(this.color);
            stringBuilder.append(", linePoints=");
            stringBuilder.append(this.linePoints);
            stringBuilder.append(", isFill=");
            stringBuilder.append(this.isFill);
            stringBuilder.append(")");
            return stringBuilder.toString();
        }

        /**
         * time is in milliseconds, as passed to Calendar.setTimeInMillis by the formatter. value
         * is scaled against the graph's minimum and maximum.
         */
        public static final class LinePoint {
            private long time;
            private double value;

            public LinePoint(long time, double value) {
                this.time = time;
                this.value = value;
            }

            public final long getTime() {
                return this.time;
            }

            public final double getValue() {
                return this.value;
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof LinePoint)) {
                    return false;
                }
                LinePoint linePoint = (LinePoint)other;
                if (this.time != linePoint.time) {
                    return false;
                }
                // Double.compare makes NaN equal to NaN and tells 0.0 from -0.0, which is
                // consistent with Double.hashCode.
                return Double.compare(this.value, linePoint.value) == 0;
            }

            @Override
            public int hashCode() {
                // The time hash is multiplied by 31 and the value hash is added, so equal points
                // give equal hashes.
                return Long.hashCode(this.time) * 31 + Double.hashCode(this.value);
            }

            @Override
            public String toString() {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("LinePoint(time=");
                stringBuilder.append(this.time);
                stringBuilder.append(", value=");
                stringBuilder.append(this.value);
                stringBuilder.append(")");
                return stringBuilder.toString();
            }
        }
    }
}
