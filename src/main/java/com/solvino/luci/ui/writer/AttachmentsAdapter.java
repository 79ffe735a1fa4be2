/*
 * Feeds a RecyclerView with a leading add tile followed by one tile per attachment. Position 0
 * maps to the add view type and every later position to the attachment type, so the list index is
 * the adapter position minus 1 throughout. Each holder draws itself in bind, which
 * onBindViewHolder calls. Holders route taps to the AttachmentCallbacks given to
 * setAttachmentListener, and taps do nothing until a listener is set. setAttachments replaces the
 * list and redraws all tiles.
 */
package com.solvino.luci.ui.writer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.solvino.luci.R;
import com.solvino.luci.model.entity.attachments.Attachment;
import com.solvino.luci.ui.base.BaseViewHolder;
import com.solvino.luci.utils.ColorManager;
import com.solvino.luci.utils.UiUtils;
import com.solvino.luci.utils.transformations.RoundedCornerPicassoTransformation;
import com.squareup.picasso.Picasso;

import kotlin.jvm.internal.Intrinsics;

import app.writer.AttachmentCallbacks;

import java.util.ArrayList;
import java.util.List;

public final class AttachmentsAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Never assigned, so it keeps the default 0 and stays distinct from attachmentViewType, which
     * is 1.
     */
    private int addViewType;
    private AttachmentCallbacks attachmentListener;
    private final int attachmentViewType;
    /**
     * Starts empty and is replaced, not copied, by setAttachments; holders read it by index at
     * bind time.
     */
    private List<Attachment> attachments;
    private Context context;
    private LayoutInflater layoutInflater;

    public final class Add_ViewHolder extends BaseViewHolder {
        @BindView(R.id.container)
        public FrameLayout container;

        public Add_ViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
        }

        /**
         * Forwards the tap only when a listener is present; otherwise the tap is dropped.
         */
        private static final void onAddClicked(AttachmentsAdapter attachmentsAdapter, View view) {
            Intrinsics.checkNotNullParameter(attachmentsAdapter, "this$0");
            AttachmentCallbacks attachmentCallbacks = attachmentsAdapter.attachmentListener;
            if (attachmentCallbacks != null) {
                attachmentCallbacks.onAddAttachmentClicked();
            }
        }

        @Override
        public void bind() {
            // Background, click listener and bounce are all set again on each bind, so nothing
            // depends on what a reused holder held before.
            getContainer().setBackground(ColorManager.INSTANCE.createBackground(AttachmentsAdapter.this.getContext(), AttachmentsAdapter.this.getContext().getResources().getColor(R.color.dark_background_light), true));
            getContainer().setOnClickListener(view -> onAddClicked(AttachmentsAdapter.this, view));
            UiUtils.makeBouncy(getContainer(), 1.0f);
        }

        /**
         * Returns the bound container. throwUninitializedPropertyAccessException always throws, so
         * the null return is never reached and an unbound field surfaces as an exception.
         */
        public final FrameLayout getContainer() {
            FrameLayout frameLayout = this.container;
            if (frameLayout != null) {
                return frameLayout;
            }
            Intrinsics.throwUninitializedPropertyAccessException("container");
            return null;
        }
    }

    public final class Attachment_ViewHolder extends BaseViewHolder {
        @BindView(R.id.container)
        public FrameLayout container;
        @BindView(R.id.image)
        public ImageView image;

        public Attachment_ViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
        }

        /**
         * Passes the attachment, its list index and the image view to the listener, if one is set.
         */
        private static final void onAttachmentClicked(AttachmentsAdapter attachmentsAdapter, Attachment attachment, int position, Attachment_ViewHolder attachment_ViewHolder, View view) {
            Intrinsics.checkNotNullParameter(attachmentsAdapter, "this$0");
            Intrinsics.checkNotNullParameter(attachment, "$attachment");
            Intrinsics.checkNotNullParameter(attachment_ViewHolder, "this$1");
            AttachmentCallbacks attachmentCallbacks = attachmentsAdapter.attachmentListener;
            if (attachmentCallbacks != null) {
                attachmentCallbacks.onAttachmentClicked(attachment, position, attachment_ViewHolder.getImage());
            }
        }

        @Override
        public void bind() {
            // The first adapter position is the "add" tile.
            int position = getAdapterPosition() - 1;
            // For example, adapter position 3 reads attachments.get(2).
            Attachment attachment = AttachmentsAdapter.this.attachments.get(position);
            // Picasso scales the image to the view's bounds, center-crops it and rounds the
            // corners with an 8 dp radius converted to pixels.
            Picasso.get().load(attachment.getUri()).fit().centerCrop().transform(RoundedCornerPicassoTransformation.create(AttachmentsAdapter.this.getContext(), (int) UiUtils.dpToPx(8))).into(getImage());
            // The attachment and index are captured at bind time, so a click reports them as of
            // the last bind.
            getContainer().setOnClickListener(view -> onAttachmentClicked(AttachmentsAdapter.this, attachment, position, this, view));
        }

        public final FrameLayout getContainer() {
            FrameLayout frameLayout = this.container;
            if (frameLayout != null) {
                return frameLayout;
            }
            Intrinsics.throwUninitializedPropertyAccessException("container");
            return null;
        }

        public final ImageView getImage() {
            ImageView imageView = this.image;
            if (imageView != null) {
                return imageView;
            }
            Intrinsics.throwUninitializedPropertyAccessException("image");
            return null;
        }
    }

    public AttachmentsAdapter(LayoutInflater layoutInflater, Context context) {
        Intrinsics.checkNotNullParameter(layoutInflater, "layoutInflater");
        Intrinsics.checkNotNullParameter(context, "context");
        this.attachments = new ArrayList();
        this.layoutInflater = layoutInflater;
        this.context = context;
        this.attachmentViewType = 1;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the add tile, so an empty list still shows a single item.
        return this.attachments.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? this.addViewType : this.attachmentViewType;
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        BaseViewHolder baseViewHolder;
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Any type other than addViewType gets an attachment holder.
        if (viewType == this.addViewType) {
            View view = this.layoutInflater.inflate(R.layout.attachments_item_new, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(view, "layoutInflater.inflate(R\u2026ts_item_new,parent,false)");
            baseViewHolder = new Add_ViewHolder(view);
        } else {
            View view = this.layoutInflater.inflate(R.layout.attachments_item, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(view, "layoutInflater.inflate(R\u2026hments_item,parent,false)");
            baseViewHolder = new Attachment_ViewHolder(view);
        }
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        Intrinsics.checkNotNullParameter(baseViewHolder, "holder");
        // Holders derive their own index from getAdapterPosition inside bind rather than from this
        // argument.
        baseViewHolder.bind();
    }

    public final void setAttachmentListener(AttachmentCallbacks attachmentCallbacks) {
        Intrinsics.checkNotNullParameter(attachmentCallbacks, "attachmentListener");
        this.attachmentListener = attachmentCallbacks;
    }

    public final void setAttachments(List<Attachment> list) {
        Intrinsics.checkNotNullParameter(list, "attachments");
        // Keeps the caller's list object itself; notifyDataSetChanged then rebinds every visible
        // tile, including the add tile.
        this.attachments = list;
        notifyDataSetChanged();
    }
}
