/*
 * Supplies a fixed strip of fifteen rows to a RecyclerView: fourteen day cells for today and the
 * thirteen days before it, then one expand cell. Each day cell shows its day of month and short
 * month name. Its colour depends on the highest lucidity among that day's entries, and it stays
 * unfilled when the day has no entries. setEntries replaces the list and rebinds every row. Taps
 * on a day or on the expand cell go to the listener given to setItemClickListener, and are ignored
 * while no listener is set.
 */
package com.solvino.luci.ui.journal;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.solvino.luci.R;
import com.solvino.luci.model.entity.entries.Entry;
import com.solvino.luci.model.helpers.ModelHelper;
import com.solvino.luci.ui.base.BaseViewHolder;
import com.solvino.luci.ui.views.CircleTextView;
import com.solvino.luci.utils.ColorManager;
import com.solvino.luci.utils.UiUtils;

import kotlin.jvm.internal.Intrinsics;

import listeners.ItemClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public final class TinyCalendarAdapter extends RecyclerView.Adapter<BaseViewHolder> {
  private LayoutInflater layoutInflater;

  private Context context;

  /**
   * Day cells use type 1; expandViewType is never assigned, so it keeps its default of 0 and the
   * two types stay distinct.
   */
  private final int dayViewType;

  private int expandViewType;

  /**
   * Starts as an empty list, so rows bound before setEntries show every day as unfilled.
   */
  private List<Entry> entries;

  private ItemClickListener itemClickListener;

  public TinyCalendarAdapter(LayoutInflater layoutInflater, Context context) {
    super();
    Intrinsics.checkNotNullParameter(layoutInflater, "layoutInflater");
    Intrinsics.checkNotNullParameter(context, "context");
    this.layoutInflater = layoutInflater;
    this.context = context;
    dayViewType = 1;
    // getItemId returns the position, and each position always stands for the same offset from
    // today, so every ID matches one row.
    setHasStableIds(true);
    entries = new ArrayList();
  }

  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Intrinsics.checkNotNullParameter(parent, "parent");
    BaseViewHolder holder = null;
    // Only the last position reports expandViewType (see getItemViewType); any other value builds
    // a day cell.
    if (viewType == expandViewType) {
      // attachToRoot is false because the RecyclerView adds the row itself; parent is passed only
      // for layout params.
      View view = layoutInflater.inflate(R.layout.thin_calendar_expand, parent, false);
      Intrinsics.checkNotNullExpressionValue(view, "layoutInflater.inflate(R…ndar_expand,parent,false)");
      holder = new Expand_ViewHolder(view);
    } else {
      View view = layoutInflater.inflate(R.layout.thin_calendar_day, parent, false);
      Intrinsics.checkNotNullExpressionValue(view, "layoutInflater.inflate(R…alendar_day,parent,false)");
      holder = new Day_ViewHolder(view);
    }
    return holder;
  }

  @Override
  public int getItemCount() {
    // Fourteen day cells plus one expand cell: 28 / 2 + 1 = 15, so positions 0 to 13 are days and
    // 14 is the expand cell.
    return (28 / 2) + 1;
  }

  public final Context getContext() {
    return this.context;
  }

  @Override
  public void onBindViewHolder(BaseViewHolder holder, int position) {
    Intrinsics.checkNotNullParameter(holder, "holder");
    // Each holder does all of its own per-row work in bind and reads its position there, so
    // position is not passed on.
    holder.bind();
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    // Example: with 15 items, position 14 gets expandViewType (0) and positions 0 to 13 get
    // dayViewType (1).
    if (position == getItemCount() - 1) {
      return this.expandViewType;
    }
    return this.dayViewType;
  }

  public final void setEntries(List<Entry> entries) {
    Intrinsics.checkNotNullParameter(entries, "entries");
    this.entries = entries;
    // A full refresh, so every day cell recomputes its entries and colour from the new list.
    notifyDataSetChanged();
  }

  public final void setItemClickListener(ItemClickListener itemClickListener) {
    Intrinsics.checkNotNullParameter(itemClickListener, "itemClickListener");
    this.itemClickListener = itemClickListener;
  }

  public final class Expand_ViewHolder extends BaseViewHolder {
    @BindView(R.id.container)
    public FrameLayout container;

    public Expand_ViewHolder(View itemView) {
      super(itemView);
      Intrinsics.checkNotNullParameter(itemView, "itemView");
    }

    public final FrameLayout getContainer() {
      FrameLayout container = this.container;
      if(container == null) {
        Intrinsics.throwUninitializedPropertyAccessException("container");
      }
      return container;
    }

    private static final void onExpandClicked(TinyCalendarAdapter adapter, View it) {
      Intrinsics.checkNotNullParameter(adapter, "this$0");
      // The listener is read at click time, so one set after binding still receives the tap.
      ItemClickListener listener = adapter.itemClickListener;
      if(listener != null) {
        listener.onExpandClick();
      }
    }

    @Override
    public void bind() {
      // Reapplied on every bind, including when a recycled holder is bound again.
      UiUtils.makeBouncy(this.getContainer(), 1.0F);
      // Each bind replaces the container's previous listener rather than adding another.
      this.getContainer().setOnClickListener(new View.OnClickListener() {
        public final void onClick(View it) {
          Expand_ViewHolder.onExpandClicked(TinyCalendarAdapter.this, it);
        }
      });
    }
  }

  public final class Day_ViewHolder extends BaseViewHolder {
    @BindView(R.id.circleTextView)
    public CircleTextView circleTextView;

    @BindView(R.id.container)
    public FrameLayout container;

    public Day_ViewHolder(View itemView) {
      super(itemView);
      Intrinsics.checkNotNullParameter(itemView, "itemView");
    }

    public final CircleTextView getCircleTextView() {
      CircleTextView circleTextView = this.circleTextView;
      if(circleTextView == null) {
        Intrinsics.throwUninitializedPropertyAccessException("circleTextView");
      }
      return circleTextView;
    }

    public final FrameLayout getContainer() {
      FrameLayout container = this.container;
      if(container == null) {
        Intrinsics.throwUninitializedPropertyAccessException("container");
      }
      return container;
    }

    /**
     * Reports the tapped day as the millisecond value of the calendar captured at bind time,
     * together with the container view; does nothing if no listener is set.
     */
    private static final void onDayClicked(TinyCalendarAdapter adapter, Calendar calendar, Day_ViewHolder holder, View it) {
      Intrinsics.checkNotNullParameter(adapter, "this$0");
      Intrinsics.checkNotNullParameter(holder, "this$1");
      ItemClickListener listener = adapter.itemClickListener;
      if(listener != null) {
        listener.onDayClick(calendar.getTimeInMillis(), holder.getContainer());
      }
    }

    @Override
    public void bind() {
      // A recycled container may still be animating or scaled from an earlier row, so the
      // animation is cleared and the scale reset to 1 before the bounce is applied again.
      this.getContainer().clearAnimation();
      this.getContainer().setScaleX(1.0F);
      this.getContainer().setScaleY(1.0F);
      UiUtils.makeBouncy(this.getContainer(), 1.0F);
      // Position 0 is today. For example, position 3 shows the date three days before today,
      // because the calendar is moved back by this offset.
      int offset = this.getAdapterPosition();
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(System.currentTimeMillis());
      // Each position goes one day further back from today
      calendar.add(Calendar.DAY_OF_YEAR, -offset);
      Intrinsics.checkNotNullExpressionValue(calendar, "calendar");
      UiUtils.clearTime(calendar);
      // The top text is the day of month and the bottom text is the month's short name in the
      // device locale, for example "Mar" in English.
      this.getCircleTextView().setTopText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
      CircleTextView circleTextView = this.getCircleTextView();
      String displayName = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
      Intrinsics.checkNotNullExpressionValue(displayName, "calendar.getDisplayName(\u2026HORT,Locale.getDefault())");
      circleTextView.setBottomText(displayName);
      ModelHelper modelHelper = ModelHelper.INSTANCE;
      // Matches against the adapter's current list, so a later setEntries changes the result only
      // after the resulting rebind.
      List<Entry> dayEntries = modelHelper.filterEntriesForDay(TinyCalendarAdapter.this.entries, calendar.getTimeInMillis());
      if(dayEntries.isEmpty()) {
        // A day with no entries gets colour 0, fully transparent, with white text and border.
        CircleTextView.setStyle(this.getCircleTextView(), 0, Color.WHITE, Color.WHITE, 0, 8, null);
      } else {
        ColorManager colorManager = ColorManager.INSTANCE;
        // The value from getHighestLucidity indexes lucidColors directly, so it must fall within
        // that array's bounds or binding throws.
        int color = colorManager.lucidColors()[modelHelper.getHighestLucidity(dayEntries)];
        // Below 70 lightness the text is white; lighter fills use the dark background colour
        // for contrast.
        if(colorManager.luminance(color) < 70.0) {
          CircleTextView.setStyle(this.getCircleTextView(), color, Color.WHITE, 0, 0, 8, null);
        } else {
          CircleTextView.setStyle(this.getCircleTextView(), color,
              TinyCalendarAdapter.this.getContext().getResources().getColor(R.color.dark_background), 0, 0, 8, null);
        }
      }

      // Captured along with this bind's calendar, so a tap reports the date computed in this bind
      // even after the holder is reused.
      final Day_ViewHolder holder = this;
      this.getContainer().setOnClickListener(new View.OnClickListener() {
        public final void onClick(View it) {
          Day_ViewHolder.onDayClicked(TinyCalendarAdapter.this, calendar, holder, it);
        }
      });
    }
  }
}
