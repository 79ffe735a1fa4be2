/*
 * Custom view that draws each line as a stroked path scaled between minValue and maxValue,
 * optionally with a translucent fill under it. It also draws a touch marker: a vertical rule plus
 * a rounded date label for the first line's point nearest the marker. LineGraph supplies data
 * through setLineData and moves or hides the marker through setLinePosition and hideLine, and each
 * of these invalidates the view so onDraw repaints. Points sit evenly across the width by index,
 * not by time. The pointSpacing value computed while drawing is then reused to turn the marker's x
 * back into a point index.
 */
package com.solvino.luci.ui.views.graphs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.solvino.luci.R;

import com.solvino.luci.utils.UiUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class LineGraphInner extends View {
    /**
     * Shared instance for turning values into y positions.
     */
    public static final GraphMath math = new GraphMath();
    /**
     * Vertical offset where the next marker label starts. onDraw resets it to 0 and then moves it
     * down by one label height.
     */
    private float baseY;
    private float border;
    private boolean drawLine;
    private Paint fillPaint;
    private Path fillPath;
    /**
     * Height and width are captured from the view on the first draw that finds both at 0, and
     * reused after that.
     */
    private int height;
    private Paint linePaint;
    private long lineTime;
    private int lineTimeIndex;
    private String lineTimeWord;
    private float lineX;
    private float lineY;
    private ArrayList<LineGraph.Line> lines;
    private double maxValue;
    private double minValue;
    private Paint paint;
    private Path path;
    private float radius;
    private Paint rectPaint;
    private Paint textPaint;
    private float textSize;
    private int width;
    /**
     * Horizontal pixels between neighbouring points. Because the loop overwrites it for each line,
     * after drawing it holds the spacing of the last line drawn, and the marker index uses that
     * value.
     */
    private double pointSpacing;
    /**
     * Text origin of the marker label, set by drawLineLabel.
     */
    private float xStart;
    private float yStart;

    public LineGraphInner(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.lines = new ArrayList();
        this.paint = new Paint();
        this.fillPaint = new Paint();
        this.linePaint = new Paint();
        this.rectPaint = new Paint();
        this.pointSpacing = 1.0;
        this.lineTimeWord = "";
        this.textSize = UiUtils.dpToPx(15);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attrs");
        // The stroke colour is replaced for each line in onDraw.
        this.paint.setColor(Color.WHITE);
        this.paint.setAntiAlias(true);
        // The cast drops the fractional pixels of the 2dp width.
        this.paint.setStrokeWidth((int)UiUtils.dpToPx(2));
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setDither(true);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        // Rounds the path corners with an 8dp radius. The fill paint uses the same effect so the
        // fill edge follows the stroke.
        this.paint.setPathEffect(new CornerPathEffect(UiUtils.dpToPx(8)));
        this.fillPaint.setColor(Color.WHITE);
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setStrokeWidth((int)UiUtils.dpToPx(2));
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setDither(true);
        this.fillPaint.setStrokeJoin(Paint.Join.ROUND);
        this.fillPaint.setStrokeCap(Paint.Cap.ROUND);
        this.fillPaint.setPathEffect(new CornerPathEffect(UiUtils.dpToPx(8)));
        this.textPaint = new Paint();
        this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.textPaint.setTextSize(this.textSize);
        this.textPaint.setAntiAlias(true);
        // Replaces the linePaint made before the paints were configured. This one draws the 3dp
        // vertical marker.
        this.linePaint = new Paint();
        this.linePaint.setColor(Color.WHITE);
        this.linePaint.setAntiAlias(true);
        this.linePaint.setStrokeWidth((int)UiUtils.dpToPx(3));
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.path = new Path();
        this.fillPath = new Path();
    }

    /**
     * The redraw after clearing the flag removes the marker and its label.
     */
    public final void hideLine() {
        this.drawLine = false;
        this.invalidate();
    }

    public final void drawLineLabel(Canvas canvas, String lineWord, float yPosition, int color) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(lineWord, "lineWord");
        // Centres the text on the marker's x.
        this.xStart = this.lineX - this.textPaint.measureText(lineWord) / 2.0f;
        float margin = UiUtils.dpToPx(8);
        // Keep the label inside the horizontal bounds of the view.
        this.xStart = Math.min((float)this.width - (this.textPaint.measureText(lineWord) + margin), Math.max(margin, this.xStart));
        // yStart is the text baseline, one text size plus 8dp below yPosition. The box top at
        // yStart minus textSize sits 8dp below yPosition.
        this.yStart = this.textSize + UiUtils.dpToPx(8) + yPosition;
        this.rectPaint.setColor(color);
        this.rectPaint.setStyle(Paint.Style.FILL);
        this.rectPaint.setAntiAlias(true);
        this.border = UiUtils.dpToPx(8);
        this.radius = UiUtils.dpToPx(10);
        // The box pads the text by border on the left, right and bottom, with corners of radius
        // 10dp.
        RectF rectF = new RectF(this.xStart - this.border, this.yStart - this.textSize, this.xStart + this.textPaint.measureText(lineWord) + this.border, this.yStart + this.border);
        canvas.drawRoundRect(rectF, this.radius, this.radius, this.rectPaint);
        this.textPaint.setColor(this.getResources().getColor(R.color.dark_background));
        // The baseline is nudged down by 1.5dp inside the box.
        canvas.drawText(lineWord, this.xStart, this.yStart + UiUtils.dpToPx(1) * 1.5f, this.textPaint);
    }

    /**
     * Only lineX is used when drawing, and it decides both where the rule is drawn and which point
     * is labelled.
     */
    public final void setLinePosition(float lineX, float lineY) {
        this.lineX = lineX;
        this.lineY = lineY;
        this.drawLine = true;
        this.invalidate();
    }

    /**
     * Keeps the list reference given, so later changes to that list show on the next draw.
     * maxValue comes before minValue here.
     */
    public final void setLineData(ArrayList<LineGraph.Line> lines, double maxValue, double minValue) {
        Intrinsics.checkNotNullParameter(lines, "lines");
        this.lines = lines;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.invalidate();
    }

    public final float getBaseY() {
        return this.baseY;
    }

    public final float getBorder() {
        return this.border;
    }

    public final boolean getDrawLine() {
        return this.drawLine;
    }

    public final Paint getFillPaint() {
        return this.fillPaint;
    }

    public final Path getFillPath() {
        return this.fillPath;
    }

    /**
     * Returns the height captured during drawing, which can differ from the view's current height.
     */
    public final int getCapturedHeight() {
        return this.height;
    }

    public final Paint getLinePaint() {
        return this.linePaint;
    }

    public final long getLineTime() {
        return this.lineTime;
    }

    public final int getLineTimeIndex() {
        return this.lineTimeIndex;
    }

    public final String getLineTimeWord() {
        return this.lineTimeWord;
    }

    public final float getLineX() {
        return this.lineX;
    }

    public final float getLineY() {
        return this.lineY;
    }

    public final ArrayList<LineGraph.Line> getLines() {
        return this.lines;
    }

    public final double getMaxValue() {
        return this.maxValue;
    }

    public final double getMinValue() {
        return this.minValue;
    }

    public final Paint getPaint() {
        return this.paint;
    }

    public final Path getPath() {
        return this.path;
    }

    public final float getRadius() {
        return this.radius;
    }

    public final Paint getRectPaint() {
        return this.rectPaint;
    }

    public final Paint getTextPaint() {
        return this.textPaint;
    }

    public final float getTextSize() {
        return this.textSize;
    }

    public final int getCapturedWidth() {
        return this.width;
    }

    public final double getPointSpacing() {
        return this.pointSpacing;
    }

    public final float getXStart() {
        return this.xStart;
    }

    public final float getYStart() {
        return this.yStart;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // Sizes are captured only while both stored values are 0. After a resize, the old values
        // stay unless they are replaced through the captured-size setters.
        if (this.width == 0 && this.height == 0) {
            this.width = this.getWidth();
            this.height = this.getHeight();
        }
        this.pointSpacing = 1.0;
        int lineIndex = 0;
        int lineCount = this.lines.size();
        while (lineIndex < lineCount) {
            this.path.reset();
            this.fillPath.reset();
            // Spreads the points over the full width. For example, a width of 600 and 4 points
            // give 200, so the points sit at x 0, 200, 400 and 600. Each line must hold at least
            // one point, because point 0 is read below.
            double step = this.width * 1.0 / (double)(this.lines.get(lineIndex).getLinePoints().size() - 1);
            if (step == 0.0) {
                step = 1.0;
            }
            this.pointSpacing = step;
            if (this.lines.get(lineIndex).isFill()) {
                // The fill starts at the bottom, 100 pixels left of the view, and rises to the
                // first value, so the rounded corners fall off-screen.
                this.fillPath.moveTo(-100.0f, (float)this.height);
                this.fillPath.lineTo(-100.0f, LineGraphInner.math.toYPosition(this.height, this.lines.get(lineIndex).getLinePoints().get(0).getValue(), this.minValue, this.maxValue));
                this.fillPath.lineTo(0.0f, LineGraphInner.math.toYPosition(this.height, this.lines.get(lineIndex).getLinePoints().get(0).getValue(), this.minValue, this.maxValue));
            }
            this.path.moveTo(0.0f, LineGraphInner.math.toYPosition(this.height, this.lines.get(lineIndex).getLinePoints().get(0).getValue(), this.minValue, this.maxValue));
            int lastIndex = this.lines.get(lineIndex).getLinePoints().size() - 1;
            // The loop runs from 1 to lastIndex inclusive, so a line with a single point draws no
            // segments here. fillPath grows for every line, but it is drawn only when isFill is
            // set.
            if (1 <= lastIndex) {
                int pointIndex = 1;
                while (true) {
                    this.path.lineTo((float)(pointIndex * this.pointSpacing), LineGraphInner.math.toYPosition(this.height, this.lines.get(lineIndex).getLinePoints().get(pointIndex).getValue(), this.minValue, this.maxValue));
                    this.fillPath.lineTo((float)(pointIndex * this.pointSpacing), LineGraphInner.math.toYPosition(this.height, this.lines.get(lineIndex).getLinePoints().get(pointIndex).getValue(), this.minValue, this.maxValue));
                    if (pointIndex == lastIndex) break;
                    ++pointIndex;
                }
            }
            // Extend past the right edge so the rounded path effect does not cut the last segment.
            this.path.lineTo((float)(this.width + 100), LineGraphInner.math.toYPosition(this.height, this.lines.get(lineIndex).getLinePoints().get(this.lines.get(lineIndex).getLinePoints().size() - 1).getValue(), this.minValue, this.maxValue));
            if (this.lines.get(lineIndex).isFill()) {
                this.fillPath.lineTo((float)(this.width + 100), LineGraphInner.math.toYPosition(this.height, this.lines.get(lineIndex).getLinePoints().get(this.lines.get(lineIndex).getLinePoints().size() - 1).getValue(), this.minValue, this.maxValue));
                // The fill closes down to the bottom, 100 pixels past the right edge, and back to
                // its start on the left.
                this.fillPath.lineTo((float)(this.width + 100), (float)this.height);
                this.fillPath.close();
                // Keeps the line's RGB and sets alpha to 100 out of 255, so the stroke stays
                // opaque above a see-through fill.
                int fillColor = Color.argb(100, Color.red(this.lines.get(lineIndex).getColor()), Color.green(this.lines.get(lineIndex).getColor()), Color.blue(this.lines.get(lineIndex).getColor()));
                this.fillPaint.setColor(fillColor);
                canvas.drawPath(this.fillPath, this.fillPaint);
            }
            this.paint.setColor(this.lines.get(lineIndex).getColor());
            canvas.drawPath(this.path, this.paint);
            ++lineIndex;
        }
        // The marker is drawn after all lines so it sits on top. It needs at least one line with
        // at least one point.
        if (this.drawLine && this.lines.size() > 0 && this.lines.get(0).getLinePoints().size() > 0) {
            canvas.drawLine(this.lineX, 0.0f, this.lineX, (float)this.height, this.linePaint);
            this.baseY = 0.0f;
            LineGraph.DateFormatter dateFormatter = LineGraph.formatter;
            // Snaps lineX to the spacing grid, where point i sits at i * spacing. For example,
            // spacing 100 and lineX 230 give 200, then 200 / 100 gives index 2.
            this.lineTimeIndex = (int)(dateFormatter.roundToStep(this.lineX, (int)Math.round(this.pointSpacing)) / this.pointSpacing);
            // Clamps the index into the first line's range. For example, with 4 points, a marker
            // past the right edge gives 3 and a negative x gives 0.
            this.lineTimeIndex = Math.min(this.lines.get(0).getLinePoints().size() - 1, Math.max(this.lineTimeIndex, 0));
            this.lineTime = this.lines.get(0).getLinePoints().get(this.lineTimeIndex).getTime();
            this.lineTimeWord = dateFormatter.formatDateWithMonth(this.lineTime);
            this.drawLineLabel(canvas, this.lineTimeWord, this.baseY, Color.WHITE);
            // Moves baseY below this label so another label could stack underneath. The next draw
            // resets it.
            this.baseY += this.textSize + UiUtils.dpToPx(8);
        }
    }

    /**
     * These setters only assign a field and do not invalidate, so a change shows only after the
     * next redraw.
     */
    public final void setBaseY(float baseY) {
        this.baseY = baseY;
    }

    public final void setBorder(float border) {
        this.border = border;
    }

    public final void setDrawLine(boolean drawLine) {
        this.drawLine = drawLine;
    }

    public final void setFillPaint(Paint paint) {
        Intrinsics.checkNotNullParameter(paint, "<set-?>");
        this.fillPaint = paint;
    }

    public final void setFillPath(Path path) {
        Intrinsics.checkNotNullParameter(path, "<set-?>");
        this.fillPath = path;
    }

    public final void setCapturedHeight(int height) {
        this.height = height;
    }

    public final void setLinePaint(Paint paint) {
        Intrinsics.checkNotNullParameter(paint, "<set-?>");
        this.linePaint = paint;
    }

    public final void setLineTime(long lineTime) {
        this.lineTime = lineTime;
    }

    public final void setLineTimeIndex(int lineTimeIndex) {
        this.lineTimeIndex = lineTimeIndex;
    }

    public final void setLineTimeWord(String lineTimeWord) {
        Intrinsics.checkNotNullParameter(lineTimeWord, "<set-?>");
        this.lineTimeWord = lineTimeWord;
    }

    public final void setLineX(float lineX) {
        this.lineX = lineX;
    }

    public final void setLineY(float lineY) {
        this.lineY = lineY;
    }

    public final void setLines(ArrayList<LineGraph.Line> lines) {
        Intrinsics.checkNotNullParameter(lines, "<set-?>");
        this.lines = lines;
    }

    public final void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public final void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public final void setPaint(Paint paint) {
        Intrinsics.checkNotNullParameter(paint, "<set-?>");
        this.paint = paint;
    }

    public final void setPath(Path path) {
        Intrinsics.checkNotNullParameter(path, "<set-?>");
        this.path = path;
    }

    public final void setRadius(float radius) {
        this.radius = radius;
    }

    public final void setRectPaint(Paint paint) {
        Intrinsics.checkNotNullParameter(paint, "<set-?>");
        this.rectPaint = paint;
    }

    public final void setTextPaint(Paint paint) {
        Intrinsics.checkNotNullParameter(paint, "<set-?>");
        this.textPaint = paint;
    }

    public final void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public final void setCapturedWidth(int width) {
        this.width = width;
    }

    public final void setPointSpacing(double pointSpacing) {
        this.pointSpacing = pointSpacing;
    }

    public final void setXStart(float xStart) {
        this.xStart = xStart;
    }

    public final void setYStart(float yStart) {
        this.yStart = yStart;
    }

    /**
     * The constructor is private, and the shared instance is math.
     */
    public static final class GraphMath {
        private GraphMath() {
        }

        /**
         * Screen y grows downward, so larger values sit higher. For example, height 200, min 0 and
         * max 100 put value 50 at y 100, while value 150 clamps to 0.99 and lands at y 2.
         */
        public final float toYPosition(int height, double value, double minValue, double maxValue) {
            double total = height;
            return (float)(total - this.normalizeValue(value, minValue, maxValue) * total);
        }

        // Fraction of the range, clamped so points never touch the top or bottom edge.
        public final double normalizeValue(double value, double minValue, double maxValue) {
            return Math.max(0.01, Math.min(0.99, (value - minValue) / (maxValue - minValue)));
        }
    }
}
