/*
 * Grid layout manager for the journal list, with its column count taken from the span_count
 * integer resource. The constructor installs an EntrySpanSizeLookup that consults the
 * JournalAdapter. attachTo then sets this manager on a RecyclerView and adds 16dp grid spacing
 * sized to the same span count.
 */
package com.solvino.luci.ui.base;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvino.luci.R;
import com.solvino.luci.ui.journal.JournalAdapter;
import com.solvino.luci.utils.UiUtils;

import decoration.GridSpacingDecoration;

import kotlin.jvm.internal.Intrinsics;

public final class EntryLayoutManager extends GridLayoutManager {
   public EntryLayoutManager(Context context, JournalAdapter adapter) {
      // The span count is read before the null checks because super must run first, so a null
      // context fails here and not at the named check.
      super(context, context.getResources().getInteger(R.integer.span_count));
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(adapter, "adapter");
      this.setSpanSizeLookup(new EntrySpanSizeLookup(adapter, this));
   }

   public final void attachTo(RecyclerView recyclerView) {
      Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
      this.bindLayoutManager(recyclerView);
      this.addSpacing(recyclerView);
   }

   public final void addSpacing(RecyclerView recyclerView) {
      Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
      // Each call adds another decoration, so calling attachTo or addSpacing twice on one
      // RecyclerView stacks spacing.
      recyclerView.addItemDecoration(new GridSpacingDecoration(this.getSpanCount(), (int)UiUtils.dpToPx((float)16), true));
   }

   public final void bindLayoutManager(RecyclerView recyclerView) {
      Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
      recyclerView.setLayoutManager(this);
   }
}
