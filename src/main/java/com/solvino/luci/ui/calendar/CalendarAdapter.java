/*
 * Feeds a seven-column grid with 160 months, starting at the current month and going back in time,
 * at 50 positions per month. Each cell's kind and date come from its position alone: position % 50
 * picks the title, a weekday label or a day cell, and position / 50 picks how many months to step
 * back from today. Day cells look up their day's journal entries in the shared entries list,
 * colour their circle by the highest lucidity found and report taps to the click listener.
 * setEntries replaces that list and rebinds the visible cells, so bind always reads the list that
 * was set last.
 */
package com.solvino.luci.ui.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.solvino.luci.R;
import com.solvino.luci.model.entity.entries.Entry;
import com.solvino.luci.model.helpers.ModelHelper;
import com.solvino.luci.ui.base.BaseViewHolder;
import com.solvino.luci.utils.ColorManager;
import com.solvino.luci.utils.UiUtils;

import kotlin.jvm.internal.Intrinsics;

import listeners.ItemClickListener;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public final class CalendarAdapter extends RecyclerView.Adapter<BaseViewHolder> {

  private final LayoutInflater inflater;
  private final Context context;
  /**
   * Starts empty, so before setEntries every shown day has an outlined circle.
   */
  private List<Entry> entries;
  /**
   * Null until setClickListener; taps before then are dropped.
   */
  private ItemClickListener clickListener;

  /**
   * View-type codes returned by getItemViewType and dispatched on in onCreateViewHolder.
   */
  private final int dayType = 0;
  private final int weekdayType = 1;
  private final int monthType = 2;

  public CalendarAdapter(LayoutInflater layoutInflater, Context context) {
    this.inflater = layoutInflater;
    this.context = context;
    // Stable IDs have to be switched on before a RecyclerView observes the adapter, so this
    // happens in the constructor.
    setHasStableIds(true);
    entries = new ArrayList<Entry>();
  }

  // Each month takes 50 positions: a title, seven weekday labels, then the day cells.
  public final int monthOffset(int position) {
    // Example: positions 0 to 49 are the current month (offset 0), 50 to 99 the month before, and
    // 7999 is 159 months back.
    return position / 50;
  }

  /**
   * Counts the blank cells before day 1: steps today back by monthOffset months, moves to the 1st
   * and turns DAY_OF_WEEK (Sunday 1 to Saturday 7) into a 0-based column, so a month starting on
   * Wednesday gives 3.
   */
  public final int firstWeekdayOffset(int position) {
    Calendar instance = Calendar.getInstance();
    instance.add(Calendar.MONTH, -monthOffset(position));
    instance.set(Calendar.DAY_OF_MONTH, instance.getActualMinimum(Calendar.DAY_OF_MONTH));
    return instance.get(Calendar.DAY_OF_WEEK) - 1;
  }

  /**
   * Titles take the whole row; because the 7 labels and 42 day cells fill exactly seven rows, each
   * month starts on a fresh row.
   */
  public final int getSpanSize(int position) {
    return getItemViewType(position) == monthType ? 7 : 1;
  }

  public final int currentYear() {
    return Calendar.getInstance().get(Calendar.YEAR);
  }

  public final Context getContext() {
    return context;
  }

  @Override
  public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
    // Holders read their own adapter position and the adapter's fields in bind, so the position
    // argument is not passed on.
    Intrinsics.checkNotNullParameter(viewHolder, "holder");
    viewHolder.bind();
  }

  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    Intrinsics.checkNotNullParameter(viewGroup, "parent");
    // Any code other than the weekday and month codes gets a day cell.
    if (viewType == weekdayType) {
      View inflate = this.inflater.inflate(R.layout.calendar_weekday, viewGroup, false);
      Intrinsics.checkNotNullExpressionValue(inflate, "layoutInflater.inflate(R…dar_weekday,parent,false)");
      return new Weekday_ViewHolder(inflate);
    } else if (viewType == monthType) {
      View inflate = this.inflater.inflate(R.layout.calendar_month_title, viewGroup, false);
      Intrinsics.checkNotNullExpressionValue(inflate, "layoutInflater.inflate(R…month_title,parent,false)");
      return new Month_ViewHolder(inflate);
    } else {
      View inflate = this.inflater.inflate(R.layout.calendar_day, viewGroup, false);
      Intrinsics.checkNotNullExpressionValue(inflate, "layoutInflater.inflate(R…alendar_day,parent,false)");
      return new Day_ViewHolder(inflate);
    }
  }

  public final void setEntries(List<Entry> list) {
    Intrinsics.checkNotNullParameter(list, "entries");
    // The list object itself is stored, and notifyDataSetChanged recolours the visible day
    // circles.
    this.entries = list;
    notifyDataSetChanged();
  }

  public final List<Entry> getEntries() {
    return this.entries;
  }

  public final void setClickListener(ItemClickListener itemClickListener) {
    Intrinsics.checkNotNullParameter(itemClickListener, "itemClickListener");
    clickListener = itemClickListener;
  }

  @Override
  public int getItemCount() {
    // 8000 is 160 blocks of 50, so scrolling stops 159 months before the current one.
    return 8000;
  }

  @Override
  public long getItemId(int position) {
    // Positions never change meaning, so they serve as the stable IDs.
    return (long) position;
  }

  @Override
  public int getItemViewType(int position) {
    // Within a block, offset 0 is the title, 1 to 7 the weekday labels and 8 to 49 the 42 day
    // cells (six weeks). Example: position 57 gives 7, a label; 58 gives 8, the first day cell.
    int modulo = position % 50;
    if (modulo == 0) {
      return monthType;
    }
    return (modulo < 1 || modulo >= 8) ? dayType : weekdayType;
  }

  public final int dayNumber(int position) {
    // A 1-based cell index, not a date: offset 8 gives 1 and offset 49 gives 42; bind subtracts
    // the blank cells.
    return (position % 50) - 7;
  }

  /**
   * A day cell hides its circle when it is a leading blank, falls past the month's end or lies
   * later than now.
   */
  public final class Day_ViewHolder extends BaseViewHolder {
    @BindView(R.id.circle)
    public FrameLayout circle;
    @BindView(R.id.day)
    public TextView day;
    @BindView(R.id.container)
    public FrameLayout container;

    public Day_ViewHolder(View view) {
      super(view);
      Intrinsics.checkNotNullParameter(view, "itemView");
    }

    @Override
    public void bind() {
      FrameLayout frameLayout = circle;
      if (frameLayout == null) {
        Intrinsics.throwUninitializedPropertyAccessException("circle");
      } else {
        // Runs on every bind, even for cells hidden just after, since holders are recycled between
        // positions.
        UiUtils.animateScale(frameLayout, 1.0f);
        int blankCells = firstWeekdayOffset(getAdapterPosition());
        // Example: with 3 blank cells, cells 1 to 3 hide and cell 4 becomes day 1.
        if (dayNumber(getAdapterPosition()) - 1 < blankCells) {
          circle.setVisibility(View.GONE);
          return;
        }
        Calendar instance = Calendar.getInstance();
        instance.add(Calendar.MONTH, -monthOffset(getAdapterPosition()));
        // The month is saved before the day is set so that an overflow into the next month can be
        // detected.
        int month = instance.get(Calendar.MONTH);
        // The day is the cell index minus the blanks; Calendar is lenient, so day 32 of a 31-day
        // month rolls over to the 1st of the next month.
        instance.set(Calendar.DAY_OF_MONTH, dayNumber(getAdapterPosition()) - blankCells);
        UiUtils.clearTime(instance);
        Intrinsics.checkNotNullExpressionValue(instance, "calendar");
        // Only real days of this month that are no later than now get a visible circle.
        if (instance.get(Calendar.MONTH) == month &&
            instance.getTimeInMillis() <= System.currentTimeMillis()) {

          TextView textView = day;
          if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("day");
            textView = null;
          }
          textView.setText(String.valueOf(instance.get(Calendar.DAY_OF_MONTH)));
          ModelHelper modelHelper = ModelHelper.INSTANCE;

          List<Entry> dayEntries = modelHelper.filterEntriesForDay(entries, instance.getTimeInMillis());
          // Days without entries get an outlined circle with white text.
          if (dayEntries.isEmpty()) {
            circle.setBackground(getContext().getDrawable(R.drawable.circle_border));
            day.setTextColor(Color.WHITE);
          } else {
            circle.setBackground(context.getDrawable(R.drawable.circle));
            ColorManager colorManager = ColorManager.INSTANCE;

            // The highest lucidity among the day's entries indexes the ColorManager palette.
            int lucidityColor = colorManager.getColors()[modelHelper.getHighestLucidity(dayEntries)];
            Drawable background = circle.getBackground();

            // SRC_IN tints the filled circle with that colour and keeps its shape.
            background.setColorFilter(lucidityColor, PorterDuff.Mode.SRC_IN);
            double brightness = colorManager.getBrightness(lucidityColor);
            // Dark lucidity colours get white text; lighter ones get opaque black.
            if (brightness < 70.0d) {
              day.setTextColor(Color.WHITE);
            } else {
              day.setTextColor(Color.BLACK);
            }
          }
          // The lambda captures this bind's Calendar, so a tap reports the day shown when the cell
          // was last bound.
          circle.setOnClickListener((v) -> {
            onDayClicked(instance, this);
          });
          // Visibility is set back on here because a recycled holder may have been hidden for an
          // earlier position.
          circle.setVisibility(View.VISIBLE);
        } else {
          circle.setVisibility(View.GONE);
        }
      }
    }

    /**
     * Hands the day's timestamp and the circle view to the listener, which can use the circle as
     * the shared view of a transition.
     */
    private final void onDayClicked(Calendar calendar, Day_ViewHolder day_ViewHolder) {
      ItemClickListener itemClickListener = clickListener;
      if (itemClickListener != null) {
        itemClickListener.onDayClick(calendar.getTimeInMillis(), day_ViewHolder.getCircle());
      }
    }

    /**
     * Throws the uninitialized-property exception while the view is unbound, instead of giving
     * back null.
     */
    public final FrameLayout getCircle() {
      FrameLayout frameLayout = this.circle;
      if (frameLayout != null) {
        return frameLayout;
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("circle");
      }

      return null;
    }

    public final TextView getDay() {
      TextView textView = this.day;
      if (textView != null) {
        return textView;
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("day");
      }

      return null;
    }
  }

  /**
   * The month header shows the full month name in the default locale.
   */
  public final class Month_ViewHolder extends BaseViewHolder {
    @BindView(R.id.title)
    public TextView title;

    public Month_ViewHolder(View view) {
      super(view);
      Intrinsics.checkNotNullParameter(view, "itemView");
    }

    @Override
    public void bind() {
      Calendar instance = Calendar.getInstance();
      instance.add(Calendar.MONTH, -monthOffset(getAdapterPosition()));
      // The year is appended only outside the current year: if today is in February, block 1
      // (January) shows just the name, while block 2 (December) gets the previous year.
      if (instance.get(Calendar.YEAR) == currentYear()) {
        TextView textView = title;
        if (textView == null) {
          Intrinsics.throwUninitializedPropertyAccessException("title");
          textView = null;
        }

        textView.setText(instance.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()));
      } else {
        TextView textView = title;
        if (textView == null) {
          Intrinsics.throwUninitializedPropertyAccessException("title");
          textView = null;
        }

        textView.setText(instance.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())
            + " " + instance.get(Calendar.YEAR));
      }
    }

    public final TextView getTitle() {
      TextView textView = this.title;
      if (textView != null) {
        return textView;
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("title");
      }

      return null;
    }
  }

  public final class Weekday_ViewHolder extends BaseViewHolder {
    @BindView(R.id.day)
    public TextView day;

    public Weekday_ViewHolder(View view) {
      super(view);
      Intrinsics.checkNotNullParameter(view, "itemView");
    }

    @Override
    public void bind() {
      TextView textView = day;
      if (textView == null) {
        Intrinsics.throwUninitializedPropertyAccessException("day");
        textView = null;
      }

      // Offsets 1 to 7 index the short weekday names by Calendar.SUNDAY (1) to SATURDAY (7), so
      // columns run from Sunday, as the blank count in firstWeekdayOffset does.
      textView.setText(new DateFormatSymbols().getShortWeekdays()[getAdapterPosition() % 50]);
    }

    public final TextView getDay() {
      TextView textView = this.day;
      if (textView != null) {
        return textView;
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("day");
      }

      return null;
    }
  }
}
