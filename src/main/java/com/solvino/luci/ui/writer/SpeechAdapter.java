/*
 * Lists speech entries behind a leading add tile and tracks one selected entry by id. Position 0
 * is the add view type, and later positions map to speeches at index position minus 1. A tap on an
 * entry toggles selection: the tapped holder is repainted directly, the previously selected one is
 * refreshed through notifyItemChanged, and the listener is told in both cases. Because bind
 * repaints from selectedId, the selection survives recycling. clearSelection and setSpeeches
 * redraw every row. Stable ids come from entry ids, with -1 kept for the add tile.
 */
package com.solvino.luci.ui.writer;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.solvino.luci.R;
import com.solvino.luci.model.entity.entries.EntrySpeech;
import com.solvino.luci.ui.base.BaseViewHolder;
import com.solvino.luci.utils.ColorManager;
import com.solvino.luci.utils.UiUtils;

import kotlin.jvm.internal.Intrinsics;

import app.writer.SpeechCallbacks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SpeechAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Never assigned, so it stays 0, while speechViewType is 1.
     */
    private int addViewType;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Id of the single selected entry, or null when none is selected; compared with
     * Intrinsics.areEqual, which accepts null on either side.
     */
    private String selectedId;
    private SpeechCallbacks speechListener;
    private final int speechViewType;
    private List<EntrySpeech> speeches;

    public final class Add_ViewHolder extends BaseViewHolder {
        @BindView(R.id.container)
        public FrameLayout container;

        public Add_ViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
        }

        /**
         * Does nothing when no listener has been set.
         */
        private static final void onAddClicked(SpeechAdapter speechAdapter, View view) {
            Intrinsics.checkNotNullParameter(speechAdapter, "this$0");
            SpeechCallbacks speechCallbacks = speechAdapter.speechListener;
            if (speechCallbacks != null) {
                speechCallbacks.onAddSpeechClicked();
            }
        }

        @Override
        public void bind() {
            // Gives the add tile the same background color as an unselected speech tile.
            getContainer().setBackground(ColorManager.INSTANCE.createBackground(SpeechAdapter.this.getContext(), SpeechAdapter.this.getContext().getResources().getColor(R.color.dark_background_light), true));
            getContainer().setOnClickListener(view -> onAddClicked(SpeechAdapter.this, view));
            UiUtils.makeBouncy(getContainer(), 1.0f);
        }

        public final FrameLayout getContainer() {
            FrameLayout frameLayout = this.container;
            if (frameLayout != null) {
                return frameLayout;
            }
            Intrinsics.throwUninitializedPropertyAccessException("container");
            return null;
        }
    }

    public final class Speech_ViewHolder extends BaseViewHolder {
        @BindView(R.id.container)
        public ConstraintLayout container;
        @BindView(R.id.icon)
        public ImageView icon;
        @BindView(R.id.subtitle)
        public TextView subtitle;
        @BindView(R.id.title)
        public TextView title;

        public Speech_ViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
        }

        /**
         * Tapping the selected entry clears selectedId and repaints this holder as unselected.
         * Tapping another entry first refreshes the old one, then stores the new id and repaints
         * this holder as selected. For example, with A selected, tapping C at index 2 finds A at
         * index 0, calls notifyItemChanged(1) and sets selectedId to C's id.
         */
        private static final void onSpeechClicked(SpeechAdapter speechAdapter, EntrySpeech entrySpeech, Speech_ViewHolder speech_ViewHolder, int position, View view) {
            Intrinsics.checkNotNullParameter(speechAdapter, "this$0");
            Intrinsics.checkNotNullParameter(entrySpeech, "$currentSpeech");
            Intrinsics.checkNotNullParameter(speech_ViewHolder, "this$1");
            if (Intrinsics.areEqual(speechAdapter.selectedId, entrySpeech.getId())) {
                speechAdapter.selectedId = null;
                speech_ViewHolder.updateSelectedState(false);
            } else {
                String previousId = speechAdapter.selectedId;
                if (previousId != null) {
                    // Refresh the previously selected item so it is drawn as deselected.
                    int index = 0;
                    Iterator<EntrySpeech> it = speechAdapter.speeches.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            if (Intrinsics.areEqual(it.next().getId(), previousId)) {
                                break;
                            }
                            index++;
                        } else {
                            index = -1;
                            break;
                        }
                    }
                    // Adds 1 to turn the list index into an adapter position past the add tile.
                    speechAdapter.notifyItemChanged(index + 1);
                }
                speechAdapter.selectedId = entrySpeech.getId();
                // Only this holder is repainted directly; no notify is issued for the new
                // selection.
                speech_ViewHolder.updateSelectedState(true);
            }
            // The listener hears every tap, whether it selected or deselected the entry.
            SpeechCallbacks speechCallbacks = speechAdapter.speechListener;
            if (speechCallbacks != null) {
                speechCallbacks.onSpeechClicked(entrySpeech, position);
            }
        }

        /**
         * Always returns true, whether or not a listener is set, so the long press is consumed and
         * the view does not also report a click.
         */
        private static final boolean onSpeechLongClicked(SpeechAdapter speechAdapter, EntrySpeech entrySpeech, int position, View view) {
            Intrinsics.checkNotNullParameter(speechAdapter, "this$0");
            Intrinsics.checkNotNullParameter(entrySpeech, "$currentSpeech");
            SpeechCallbacks speechCallbacks = speechAdapter.speechListener;
            if (speechCallbacks != null) {
                speechCallbacks.onSpeechLongClicked(entrySpeech, position);
                return true;
            }
            return true;
        }

        /**
         * Switches the tile between two palettes. Selected gives a cyan background, dark text and
         * a stop icon drawn in cyan on a dark badge. Unselected gives the dark light background,
         * settings text colors and a play icon in dark on a cyan badge.
         */
        private final void updateSelectedState(boolean selected) {
            int backgroundColor = SpeechAdapter.this.getContext().getResources().getColor(selected ? R.color.cyan : R.color.dark_background_light);
            int titleColor = SpeechAdapter.this.getContext().getResources().getColor(selected ? R.color.dark_background : R.color.settings_title);
            int subtitleColor = SpeechAdapter.this.getContext().getResources().getColor(selected ? R.color.dark_background : R.color.settings_summary);
            int iconColor = SpeechAdapter.this.getContext().getResources().getColor(selected ? R.color.cyan : R.color.dark_background);
            int iconBackgroundColor = SpeechAdapter.this.getContext().getResources().getColor(selected ? R.color.dark_background : R.color.cyan);
            getIcon().setImageResource(selected ? R.drawable.ic_stop_black_24dp : R.drawable.ic_play_arrow_white_24dp);
            getIcon().setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            // Tints the icon view's background drawable, so the icon view needs a background
            // drawable here.
            getIcon().getBackground().setColorFilter(iconBackgroundColor, PorterDuff.Mode.SRC_IN);
            getTitle().setTextColor(titleColor);
            getSubtitle().setTextColor(subtitleColor);
            getContainer().setBackground(ColorManager.INSTANCE.createBackground(SpeechAdapter.this.getContext(), backgroundColor, true));
        }

        @Override
        public void bind() {
            // The first adapter position is the "add" tile.
            int position = getAdapterPosition() - 1;
            // For example, adapter position 1 reads speeches.get(0).
            EntrySpeech entrySpeech = SpeechAdapter.this.speeches.get(position);
            getTitle().setText(SpeechAdapter.this.getContext().getResources().getString(R.string.recorded_at, UiUtils.formatTime(entrySpeech.getStartTime())));
            // The duration is end time minus start time narrowed to int; for example, a start of
            // 1000 and an end of 61000 pass 60000 to formatDuration.
            getSubtitle().setText(SpeechAdapter.this.getContext().getResources().getString(R.string.duration, UiUtils.formatDuration((int) (entrySpeech.getEndTime() - entrySpeech.getStartTime()))));
            // Entry and index are captured at bind, so clicks report them as of the last bind.
            getContainer().setOnClickListener(view -> onSpeechClicked(SpeechAdapter.this, entrySpeech, this, position, view));
            getContainer().setOnLongClickListener(view -> onSpeechLongClicked(SpeechAdapter.this, entrySpeech, position, view));
            UiUtils.makeBouncy(getContainer(), 1.0f);
            // Repainting from selectedId on every bind makes a reused holder match the current
            // selection rather than the entry it last showed.
            updateSelectedState(Intrinsics.areEqual(SpeechAdapter.this.selectedId, entrySpeech.getId()));
        }

        /**
         * Throws UninitializedPropertyAccessException if the field was never bound, since that
         * Intrinsics call always throws; the null return is never reached. The other getters work
         * the same way.
         */
        public final ConstraintLayout getContainer() {
            ConstraintLayout constraintLayout = this.container;
            if (constraintLayout != null) {
                return constraintLayout;
            }
            Intrinsics.throwUninitializedPropertyAccessException("container");
            return null;
        }

        public final ImageView getIcon() {
            ImageView imageView = this.icon;
            if (imageView != null) {
                return imageView;
            }
            Intrinsics.throwUninitializedPropertyAccessException("icon");
            return null;
        }

        public final TextView getSubtitle() {
            TextView textView = this.subtitle;
            if (textView != null) {
                return textView;
            }
            Intrinsics.throwUninitializedPropertyAccessException("subtitle");
            return null;
        }

        public final TextView getTitle() {
            TextView textView = this.title;
            if (textView != null) {
                return textView;
            }
            Intrinsics.throwUninitializedPropertyAccessException("title");
            return null;
        }
    }

    public SpeechAdapter(LayoutInflater layoutInflater, Context context) {
        Intrinsics.checkNotNullParameter(layoutInflater, "layoutInflater");
        Intrinsics.checkNotNullParameter(context, "context");
        this.speeches = new ArrayList();
        this.layoutInflater = layoutInflater;
        this.context = context;
        this.speechViewType = 1;
        // Stable ids can only be switched on before the adapter has observers, so this is done in
        // the constructor; getItemId supplies the ids.
        setHasStableIds(true);
    }

    public final void clearSelection() {
        // Clears the id and redraws every row, so whichever tile was selected is repainted as
        // unselected.
        this.selectedId = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Plus one for the add tile; an empty list yields a single item.
        return this.speeches.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        if (position == 0) {
            // -1 marks the add tile. Entries use the hashCode of their id, so the same entry keeps
            // the same item id across setSpeeches calls.
            return -1L;
        }
        return this.speeches.get(position - 1).getId().hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? this.addViewType : this.speechViewType;
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        Intrinsics.checkNotNullParameter(baseViewHolder, "holder");
        // Holders compute their own index from getAdapterPosition in bind; the position argument
        // is not passed on.
        baseViewHolder.bind();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        BaseViewHolder baseViewHolder;
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Any other type builds a speech holder.
        if (viewType == this.addViewType) {
            View view = this.layoutInflater.inflate(R.layout.voice_item_new, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(view, "layoutInflater.inflate(R…ce_item_new,parent,false)");
            baseViewHolder = new Add_ViewHolder(view);
        } else {
            View view = this.layoutInflater.inflate(R.layout.voice_item, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(view, "layoutInflater.inflate(R….voice_item,parent,false)");
            baseViewHolder = new Speech_ViewHolder(view);
        }
        return baseViewHolder;
    }

    public final void setSpeechListener(SpeechCallbacks speechCallbacks) {
        Intrinsics.checkNotNullParameter(speechCallbacks, "speechListener");
        this.speechListener = speechCallbacks;
    }

    public final void setSpeeches(List<EntrySpeech> list) {
        Intrinsics.checkNotNullParameter(list, "speech");
        // Keeps the given list object and rebinds all rows. selectedId is kept, so an entry with
        // the same id stays highlighted.
        this.speeches = list;
        notifyDataSetChanged();
    }
}
