/*
 * A RecyclerView adapter that draws each Tag in its list as a chip inflated from R.layout.tag.
 * Each Tag_ViewHolder looks up its own tag by adapter position when bound. It tints the title and
 * close icon with one colour, and it points the container's tap and long press at whatever
 * tagsListener holds at that moment. setTags swaps in the caller's list and redraws every row.
 */
package com.solvino.luci.ui.writer;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.solvino.luci.R;
import com.solvino.luci.model.entity.tags.Tag;
import com.solvino.luci.ui.base.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

import app.writer.TagCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * The entry's tags as chips. A tap takes the tag off the entry, a long press offers to delete it
 * everywhere; both go to tagsListener.
 */
public final class TagAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Null until set; taps before that are ignored.
     */
    private TagCallbacks tagsListener;
    /**
     * Replaced whole by setTags and never copied.
     */
    private List<Tag> tags;

    /**
     * Inner rather than nested, so bind can reach the adapter's tags, context and listener.
     */
    public final class Tag_ViewHolder extends BaseViewHolder {
        @BindView(R.id.container)
        public LinearLayout container;
        @BindView(R.id.delete)
        public ImageView delete;
        @BindView(R.id.title)
        public TextView title;

        public Tag_ViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
        }

        @Override
        public void bind() {
            // The holder finds its tag from its own adapter position, because onBindViewHolder
            // does not pass its position on.
            Tag tag = TagAdapter.this.tags.get(getAdapterPosition());
            // One colour serves both the text and the icon.
            int foreground = TagAdapter.this.context.getResources().getColor(R.color.dark_background);
            title.setText(tag.getName());
            title.setTextColor(foreground);
            delete.setImageResource(R.drawable.ic_close_white_24dp);
            // SRC_IN keeps the icon's shape and replaces its colour, so the white close mark is
            // drawn in the foreground colour.
            delete.setColorFilter(foreground, PorterDuff.Mode.SRC_IN);
            // The icon takes no taps, so the whole chip answers to the container's listeners.
            delete.setClickable(false);
            // The listener is read at tap time, so a later setTagsListener takes effect without
            // rebinding.
            container.setOnClickListener(view -> {
                // tag is captured at bind time, so a tap reports the tag the row showed when it
                // was last bound.
                if (TagAdapter.this.tagsListener != null) TagAdapter.this.tagsListener.onTagClicked(tag);
            });
            container.setOnLongClickListener(view -> {
                if (TagAdapter.this.tagsListener != null) TagAdapter.this.tagsListener.onTagLongClicked(tag);
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
        }
    }

    public TagAdapter(LayoutInflater layoutInflater, Context context) {
        Intrinsics.checkNotNullParameter(layoutInflater, "layoutInflater");
        Intrinsics.checkNotNullParameter(context, "context");
        this.layoutInflater = layoutInflater;
        this.context = context;
        // Empty until setTags is called, so no chips are drawn before that.
        this.tags = new ArrayList();
    }

    @Override
    public int getItemCount() {
        return this.tags.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new Tag_ViewHolder(this.layoutInflater.inflate(R.layout.tag, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        Intrinsics.checkNotNullParameter(baseViewHolder, "holder");
        baseViewHolder.bind();
    }

    public final List<Tag> getTags() {
        // Returns the held list itself. Changes made through it show only after a notify call.
        return this.tags;
    }

    public final void setTags(List<Tag> list) {
        Intrinsics.checkNotNullParameter(list, "tags");
        this.tags = list;
        notifyDataSetChanged();
    }

    public final TagCallbacks getTagsListener() {
        return this.tagsListener;
    }

    public final void setTagsListener(TagCallbacks tagCallbacks) {
        this.tagsListener = tagCallbacks;
    }
}
