/*
 * The four paints hold all the styling. setStyle and the text setters change them and invalidate.
 * onDraw derives every size from the view's current bounds, so the circle and both labels scale
 * with the view. The constructor starts with no fill, white text and border, and the default
 * border width.
 */
package com.solvino.luci.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solvino.luci.utils.UiUtils;

/**
 * A day drawn as a filled circle with a border, the day of month on top and a short label (the
 * month) below.
 */
public final class CircleTextView extends View {

  private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * This is converted to whole pixels once, at construction. The static default-argument setStyle
   * reuses it.
   */
  private final int defaultBorderWidth = (int) UiUtils.dpToPx(2);
  private String topText = "";
  private String bottomText = "";

  public CircleTextView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    fillPaint.setStyle(Paint.Style.FILL);
    borderPaint.setStyle(Paint.Style.STROKE);
    topPaint.setTextAlign(Paint.Align.CENTER);
    topPaint.setFakeBoldText(true);
    bottomPaint.setTextAlign(Paint.Align.CENTER);
    setStyle(Color.TRANSPARENT, Color.WHITE, Color.WHITE, defaultBorderWidth);
  }

  public final void setTopText(String text) {
    topText = text;
    invalidate();
  }

  public final void setBottomText(String text) {
    bottomText = text;
    invalidate();
  }

  public final void setStyle(int fillColor, int textColor, int borderColor, int borderWidth) {
    fillPaint.setColor(fillColor);
    borderPaint.setColor(borderColor);
    borderPaint.setStrokeWidth(borderWidth);
    topPaint.setColor(textColor);
    bottomPaint.setColor(textColor);
    invalidate();
  }

  // Kotlin's default-argument form: bit 8 of the mask leaves the border width at its default.
  public static void setStyle(CircleTextView view, int fillColor, int textColor, int borderColor,
      int borderWidth, int mask, Object marker) {
    view.setStyle(fillColor, textColor, borderColor, (mask & 8) != 0 ? view.defaultBorderWidth : borderWidth);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float cx = getWidth() / 2f;
    float cy = getHeight() / 2f;
    // The radius is inset by half the stroke so the border, which straddles the radius, stays
    // inside the view. For example, a 100×80 view with a 6 px border gives cx 50, cy 40 and radius
    // 40 − 3 = 37.
    float radius = Math.min(cx, cy) - borderPaint.getStrokeWidth() / 2f;
    canvas.drawCircle(cx, cy, radius, fillPaint);
    // A zero width skips the border pass, because Android draws a hairline for stroke width 0.
    if (borderPaint.getStrokeWidth() > 0) canvas.drawCircle(cx, cy, radius, borderPaint);
    // Text sizes follow the radius. With radius 37, the day is 29.6 px and the label 14.8 px.
    topPaint.setTextSize(radius * 0.8f);
    bottomPaint.setTextSize(radius * 0.4f);
    // drawText takes a baseline, so the day sits just below centre at cy + 0.15r and the label
    // lower at cy + 0.6r. Both are centred on cx by their CENTER alignment.
    canvas.drawText(topText, cx, cy + radius * 0.15f, topPaint);
    canvas.drawText(bottomText, cx, cy + radius * 0.6f, bottomPaint);
  }
}
