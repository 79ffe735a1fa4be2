/*
 * Feeds recording-session rows to a RecyclerView and shows a single placeholder row when there are
 * no sessions. getItemCount and getItemViewType both switch on whether the sessions list is empty,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands off to the holder's
 * own bind(). Session holders read the sessions, counts, context and listener from the enclosing
 * adapter each time they bind or are clicked. setSessions and setCounts replace their data and
 * redraw every row, and a click on a session row reports the holder's adapter position to the
 * listener.
 */
package com.solvino.luci.ui.record.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.solvino.luci.R;
import com.solvino.luci.model.entity.recording.RecordingSession;
import com.solvino.luci.ui.base.BaseViewHolder;
import com.solvino.luci.utils.UiUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import listeners.RecordListener;

public final class RecordingSessionAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Maps a session id to the number shown in that row's count badge; it stays null until
     * setCounts is called, and then every row shows 0.
     */
    private Map<String, Integer> counts;
    private Context context;
    private final int emptyViewType;
    private LayoutInflater layoutInflater;
    private RecordListener listener;
    private final int sessionViewType;
    /**
     * Starts empty, so the first layout pass shows only the placeholder row; setSessions stores
     * the given list reference, not a copy made here.
     */
    private List<RecordingSession> sessions;

    /**
     * An inner (non-static) class so that bind() can reach the adapter's sessions, counts, context
     * and listener.
     */
    public final class ViewHolder extends BaseViewHolder {
        @BindView(R.id.container)
        public ConstraintLayout container;
        @BindView(R.id.count)
        public TextView count;
        @BindView(R.id.icon)
        public ImageView icon;
        @BindView(R.id.subtitle)
        public TextView subtitle;
        @BindView(R.id.title)
        public TextView title;

        public ViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
        }

        /**
         * Reads the listener only when the click happens, so a listener set after binding still
         * receives it; if none is set the click is dropped.
         */
        private static final void onItemClick(RecordingSessionAdapter recordingSessionAdapter, ViewHolder viewHolder, View view) {
            Intrinsics.checkNotNullParameter(recordingSessionAdapter, "this$0");
            Intrinsics.checkNotNullParameter(viewHolder, "this$1");
            RecordListener listener = recordingSessionAdapter.getListener();
            if (listener != null) {
                listener.onSessionClicked(viewHolder.getAdapterPosition());
            }
        }

        @SuppressLint("SetTextI18n")
        @Override // com.solvino.luci.ui.base.BaseViewHolder
        public void bind() {
            // Each lookup uses getAdapterPosition() rather than the position given to
            // onBindViewHolder; the title shows the session's start date and the subtitle shows
            // start and end times joined by " - ".
            getTitle().setText(UiUtils.formatDate(RecordingSessionAdapter.this.getSessions().get(getAdapterPosition()).getStartTime()));
            getSubtitle().setText(UiUtils.formatTime(RecordingSessionAdapter.this.getSessions().get(getAdapterPosition()).getStartTime()) + " - " + UiUtils.formatTime(RecordingSessionAdapter.this.getSessions().get(getAdapterPosition()).getEndTime()));
            // The icon's background is tinted cyan and its glyph dark, with SRC_IN so only the
            // drawn pixels take the colour.
            getIcon().getBackground().setColorFilter(RecordingSessionAdapter.this.getContext().getResources().getColor(R.color.cyan), PorterDuff.Mode.SRC_IN);
            getIcon().setImageResource(R.drawable.ic_graphic_eq_black_24dp);
            getIcon().setColorFilter(RecordingSessionAdapter.this.getContext().getResources().getColor(R.color.dark_background), PorterDuff.Mode.SRC_IN);
            RecordingSessionAdapter adapter = RecordingSessionAdapter.this;
            ViewHolder holder = this;
            // The click listener is set again on every bind because holders are recycled across
            // positions.
            getContainer().setOnClickListener(view -> onItemClick(adapter, holder, view));
            TextView count = getCount();
            Map<String, Integer> counts = RecordingSessionAdapter.this.getCounts();
            // Looks up the badge count by session id; for example, with counts {"a"=3} a session
            // with id "a" shows 3, while id "b" or a null map shows 0.
            Integer sessionCount = counts == null ? null : counts.get(RecordingSessionAdapter.this.getSessions().get(getAdapterPosition()).getId());
            count.setText(String.valueOf(sessionCount != null ? sessionCount : 0));
            getCount().getBackground().setColorFilter(RecordingSessionAdapter.this.getContext().getResources().getColor(R.color.dark_background_input), PorterDuff.Mode.SRC_IN);
        }

        public final ConstraintLayout getContainer() {
            ConstraintLayout constraintLayout = this.container;
            if (constraintLayout != null) {
                return constraintLayout;
            }
            Intrinsics.throwUninitializedPropertyAccessException("container");
            throw null;
        }

        public final TextView getCount() {
            TextView textView = this.count;
            if (textView != null) {
                return textView;
            }
            Intrinsics.throwUninitializedPropertyAccessException("count");
            throw null;
        }

        public final ImageView getIcon() {
            ImageView imageView = this.icon;
            if (imageView != null) {
                return imageView;
            }
            Intrinsics.throwUninitializedPropertyAccessException("icon");
            throw null;
        }

        public final TextView getSubtitle() {
            TextView textView = this.subtitle;
            if (textView != null) {
                return textView;
            }
            Intrinsics.throwUninitializedPropertyAccessException("subtitle");
            throw null;
        }

        public final TextView getTitle() {
            TextView textView = this.title;
            if (textView != null) {
                return textView;
            }
            Intrinsics.throwUninitializedPropertyAccessException("title");
            throw null;
        }
    }

    public final class Empty_ViewHolder extends BaseViewHolder {
        @BindView(R.id.subtitle)
        public TextView subtitle;
        @BindView(R.id.title)
        public TextView title;

        public Empty_ViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
        }

        @Override // com.solvino.luci.ui.base.BaseViewHolder
        public void bind() {
            // Only the title is set; the subtitle keeps its text from the layout.
            getTitle().setText(R.string.you_havent_recorded_any_dreams_yet);
        }

        public final TextView getTitle() {
            TextView textView = this.title;
            if (textView != null) {
                return textView;
            }
            Intrinsics.throwUninitializedPropertyAccessException("title");
            throw null;
        }
    }

    public RecordingSessionAdapter(LayoutInflater layoutInflater, Context context) {
        Intrinsics.checkNotNullParameter(layoutInflater, "layoutInflater");
        Intrinsics.checkNotNullParameter(context, "context");
        this.layoutInflater = layoutInflater;
        this.context = context;
        // The two view type ids are 1 for a session row and 2 for the placeholder;
        // onCreateViewHolder accepts no others.
        this.sessionViewType = 1;
        this.emptyViewType = 2;
        this.sessions = new ArrayList<>();
    }

    public final void setCounts(Map<String, Integer> map) {
        this.counts = map;
        // notifyDataSetChanged redraws every visible row, since no per-item changes are computed.
        notifyDataSetChanged();
    }

    public final void setListener(RecordListener recordListener) {
        this.listener = recordListener;
    }

    public final void setSessions(List<RecordingSession> list) {
        Intrinsics.checkNotNullParameter(list, "value");
        this.sessions = list;
        // Same full redraw as setCounts, which also swaps a placeholder row for session rows or
        // back.
        notifyDataSetChanged();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        Intrinsics.checkNotNullParameter(baseViewHolder, "holder");
        // The position argument is not passed on; each holder finds its own row through
        // getAdapterPosition().
        baseViewHolder.bind();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        if (viewType == this.sessionViewType) {
            View inflate = this.layoutInflater.inflate(R.layout.record_session_item, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "layoutInflater.inflate(R…ession_item,parent,false)");
            return new ViewHolder(inflate);
        }
        else if (viewType == this.emptyViewType) {
            View inflate = this.layoutInflater.inflate(R.layout.empty_state, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "layoutInflater.inflate(R…empty_state,parent,false)");
            return new Empty_ViewHolder(inflate);
        } else {
            // Reached only if a view type other than the two ids set in the constructor is
            // requested.
            throw new RuntimeException("Unknown view holder type given " + viewType);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        // With 0 sessions the list still has 1 item, the placeholder; with 3 sessions it has 3
        // items.
        return this.sessions.isEmpty() ? 1 : this.sessions.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int position) {
        // Every position gets the same type, because either the list is empty and there is one
        // placeholder row, or every row is a session.
        return this.sessions.isEmpty() ? this.emptyViewType : this.sessionViewType;
    }

    public final Context getContext() {
        return this.context;
    }

    public final Map<String, Integer> getCounts() {
        return this.counts;
    }

    public final RecordListener getListener() {
        return this.listener;
    }

    public final List<RecordingSession> getSessions() {
        return this.sessions;
    }
}
