/*
 * Span size rule for EntryLayoutManager. For each position it asks the JournalAdapter for the view
 * type and compares it with the adapter's empty view type.
 */
package com.solvino.luci.ui.base;

import androidx.recyclerview.widget.GridLayoutManager;

import com.solvino.luci.ui.journal.JournalAdapter;

// Lets items of the full-span view type take up the whole row
public final class EntrySpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
   final JournalAdapter adapter;
   final EntryLayoutManager manager;

   EntrySpanSizeLookup(JournalAdapter adapter, EntryLayoutManager manager) {
      this.adapter = adapter;
      this.manager = manager;
   }

   @Override
   public int getSpanSize(int position) {
      int viewType = this.adapter.getItemViewType(position);
      int fullSpanType = this.adapter.getEmptyViewType();
      // With a span count of 3, an empty-view item gets 3 and fills its row, while any other item
      // gets 1.
      return viewType == fullSpanType ? this.manager.getSpanCount() : 1;
   }
}
