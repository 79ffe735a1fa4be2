/*
 * Shows a base text followed by zero to three dots while running; one dot is added each second,
 * counted from startTime. start draws at once, and TickRunnable then redraws and reposts itself at
 * each whole second after startTime. stop drops all pending callbacks and redraws the base text
 * with no dots. setBaseText restarts the count only when the text actually changes.
 */
package com.solvino.luci.ui.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import kotlin.ranges.RangesKt;

import kotlin.text.StringsKt;

import kotlin.collections.LongIterator;

public final class EllipsisTickTextView extends TextView {

  private final Handler tickHandler;
  private final Runnable tickRunnable;
  private CharSequence currentText;
  private boolean running;
  private long startTime;

  public EllipsisTickTextView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    // A no-argument Handler binds to the looper of the constructing thread, so the ticks run on
    // that thread.
    this.tickHandler = new Handler();
    startTime = System.currentTimeMillis();
    // Holds the base text; the dots are only added to what is displayed.
    this.currentText = getText();
    tickRunnable = new TickRunnable(this);
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(attributeSet, "attributeSet");
  }

  public final void start() {
    running = true;
    // Running the tick directly shows the dots at once rather than after the first delay.
    tickRunnable.run();
  }

  public final void stop() {
    running = false;
    // A null token removes every callback and message queued on this handler, including the
    // pending tick.
    tickHandler.removeCallbacksAndMessages(null);
    updateText();
  }

  public final void updateText() {
    CharSequence currentText = this.currentText;
    Intrinsics.checkNotNullExpressionValue(currentText, "currentText");
    // Trailing dots of the base text are stripped, so only the animated dots ever appear at its
    // end.
    CharSequence cleanText = StringsKt.trimEnd(currentText, '.');
    final StringBuilder builder = new StringBuilder(cleanText);
    if (running) {
      // Zero to three trailing dots, one more each second
      LongIterator dots = RangesKt.until(0, (System.currentTimeMillis() - startTime) / 1000 % 4).iterator();
      // For example, 6.5 s after startTime gives 6 % 4 = 2 dots.
      while (dots.hasNext()) {
        dots.nextLong();
        builder.append(".");
      }
    }
    setText(builder.toString());
  }

  public final CharSequence getCurrentText() {
    return currentText;
  }

  public final Runnable getRunnable() {
    return tickRunnable;
  }

  public final boolean getRunning() {
    return running;
  }

  public final long getStartTime() {
    return startTime;
  }

  public final Handler getTickHandler() {
    return tickHandler;
  }

  public final void setBaseText(int newTextRes) {
    final String newText = getResources().getString(newTextRes);
    Intrinsics.checkNotNullExpressionValue(newText, "resources.getString(newTextRes)");
    setBaseText(newText);
  }

  public final void setCurrentText(CharSequence currentText) {
    this.currentText = currentText;
  }

  public final void setRunning(boolean running) {
    this.running = running;
  }

  public final void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public final void setBaseText(String newText) {
    Intrinsics.checkNotNullParameter(newText, "newText");
    // An equal text is ignored so the dot count carries on; a new one restarts it from zero.
    if (!Intrinsics.areEqual(currentText, newText)) {
      currentText = newText;
      startTime = System.currentTimeMillis();
      updateText();
    }
  }

  /** Redraws the dots, then ticks again at the next whole second while the view is running. */
  static final class TickRunnable implements Runnable {
    private final EllipsisTickTextView view;

    TickRunnable(EllipsisTickTextView view) {
      this.view = view;
    }

    @Override
    public void run() {
      view.updateText();
      if (view.getRunning()) {
        // Waits until the next whole second since startTime: 2300 ms elapsed gives 1000 - 300 =
        // 700 ms.
        view.getTickHandler().postDelayed(this, 1000 - (System.currentTimeMillis() - view.getStartTime()) % 1000);
      }
    }
  }
}
