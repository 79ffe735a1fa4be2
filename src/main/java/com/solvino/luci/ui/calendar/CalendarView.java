/*
 * Calendar screen's view contract, through which its presenter hands over the entries to show.
 */
package com.solvino.luci.ui.calendar;

import com.solvino.luci.model.entity.entries.Entry;
import com.solvino.luci.ui.base.BaseView;

import java.util.List;

public interface CalendarView extends BaseView {
  void showEntries(List<Entry> entries);

  void onDataRefreshed();

  Void getEmptyView();

  Void getLoadingView();
}
