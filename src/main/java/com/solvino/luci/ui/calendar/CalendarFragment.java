/*
 * Shows the scrolling month calendar and sends a tapped day either to a new entry or to that day's
 * existing entries. inject injects this fragment through a component built for its host activity
 * and then registers the presenter. onStartedFragment builds a seven-column grid whose span sizes
 * come from the adapter, attaches the adapter and becomes its click listener. Entries reach the
 * adapter through showEntries, and onDayClick checks that same list to decide where a tap leads.
 */
package com.solvino.luci.ui.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.solvino.luci.R;
import com.solvino.luci.model.entity.entries.Entry;
import com.solvino.luci.model.helpers.ModelHelper;
import com.solvino.luci.ui.base.JournalListFragment;
import com.solvino.luci.ui.journal.JournalAdapter;
import com.solvino.luci.ui.filter.FilterActivity;
import com.solvino.luci.ui.filter.FilterFragment;
import com.solvino.luci.ui.writer.WriterFragment;
import com.solvino.luci.utils.App;

import kotlin.jvm.internal.Intrinsics;

import listeners.ItemClickListener;

import java.util.List;

import luci.di.AppModule;

import com.solvino.luci.ui.base.BasePresenter;


public final class CalendarFragment extends JournalListFragment implements CalendarView, ItemClickListener {

  /**
   * Read through getAdapter, which throws while this is still null.
   */
  public CalendarAdapter adapter;

  public BasePresenter presenter;

  @BindView(R.id.recyclerView) public RecyclerView recyclerView;

  @BindView(R.id.toolbar) public Toolbar toolbar;

  /**
   * Replaces the adapter's list, so the visible circles redraw with the new lucidity colours.
   */
  @Override public void showEntries(List<Entry> entries) {
    getAdapter().setEntries(entries);
  }

  /**
   * Ends the host activity if one is still attached; the toolbar back arrow calls this.
   */
  public void close() {
    FragmentActivity activity = getActivity();
    if (activity != null) { activity.finish(); }
  }

  @Override public void onDataRefreshed() {

  }

  public final Toolbar getToolbar() {
    Toolbar toolbar = this.toolbar;
    if (toolbar != null) {
      return toolbar;
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("toolbar");
    }

    return null;
  }

  @Override public void inject() {
    FragmentActivity activity = getActivity();
    // Throws if the fragment has no activity, so injection must run while it is attached.
    Intrinsics.checkNotNull(activity);
    App.Companion.getAppComponent()
        .componentBuilder()
        .setModule(new AppModule(activity))
        .build()
        .injectCalendarFragment(this);

    // Registered only after injection, since getPresenter throws while the field is unset.
    addPresenter(getPresenter(), this);
  }

  @Override public View onCreateView(LayoutInflater layoutInflater,
      ViewGroup viewGroup,
      Bundle bundle) {

    return layoutInflater.inflate(R.layout.fragment_calendar, viewGroup, false);
  }

  @Override public void onStartedFragment() {
    super.onStartedFragment();

    // One column per weekday; the span lookup lets month titles take a full row.
    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 7);
    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override public int getSpanSize(int position) {
        return CalendarFragment.this.getAdapter().getSpanSize(position);
      }
    });
    getRecyclerView().setLayoutManager(gridLayoutManager);
    getRecyclerView().setAdapter(getAdapter());
    // Day taps on the adapter's circles now reach onDayClick.
    getAdapter().setClickListener(this);
    getToolbar().setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
    getToolbar().setTitle(R.string.calendar);
    getToolbar().setNavigationOnClickListener((v) -> {
      close();
    });
  }

  // The month grid holds no entry cards, so there is none to return to after the writer.
  @Override public JournalAdapter getListAdapter() {
    return null;
  }

  @Override public RecyclerView getListView() {
    return getRecyclerView();
  }

  public final CalendarAdapter getAdapter() {
    CalendarAdapter adapter = this.adapter;
    if (adapter != null) {
      return adapter;
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("adapter");
    }

    return null;
  }

  /**
   * This screen has no empty view and no loading view.
   */
  @Override public Void getEmptyView() {
    return null;
  }

  @Override public Void getLoadingView() {
    return null;
  }

  public final BasePresenter getPresenter() {
    BasePresenter presenter = this.presenter;
    if (presenter != null) {
      return presenter;
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("presenter");
    }

    return null;
  }

  public final RecyclerView getRecyclerView() {
    RecyclerView recyclerView = this.recyclerView;
    if (recyclerView != null) {
      return recyclerView;
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
    }

    return null;
  }

  @Override public void onDayClick(long timestamp, View... view) {
    // This uses the same entries and the same day filter that the adapter colours by, so a
    // coloured circle opens the filter screen and an outlined one opens the writer.
    if (ModelHelper.INSTANCE.filterEntriesForDay(getAdapter().getEntries(), timestamp).isEmpty()) {
      // Uses view[0], the tapped circle, as the start of the transition; a call with no views
      // would throw here.
      startWriterTransition(WriterFragment.WriterArgs.forDay(timestamp), view[0]);
    } else {
      startActivity(new Intent(getActivity(), FilterActivity.class).putExtras(
          FilterFragment.Companion.createArguments(timestamp)));
    }
  }
}
