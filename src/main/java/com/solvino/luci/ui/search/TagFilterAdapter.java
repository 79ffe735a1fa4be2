/*
 * Shows a list of tags as toggleable chips and keeps the ones the user has selected. setTags
 * replaces the shown list and triggers a full rebind. On bind, each Tag_ViewHolder reads its tag
 * from the adapter's current list and draws it as selected or not, depending on whether
 * selectedTags contains it. A tap toggles that membership, restyles the chip with an animation and
 * passes the live selection list to the listener, if one is set. The static helpers let the inner
 * holder reach the adapter's private state and styling.
 */
package com.solvino.luci.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.solvino.luci.R;
import com.solvino.luci.model.entity.tags.Tag;
import com.solvino.luci.ui.base.BaseViewHolder;
import com.solvino.luci.utils.UiUtils;

import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public final class TagFilterAdapter extends RecyclerView.Adapter<BaseViewHolder> {
  /**
   * Survives setTags calls, so tags stay selected across list updates as long as the new list
   * holds equal Tag objects; membership checks rely on Tag.equals.
   */
  private final ArrayList<Tag> selectedTags;
  private List<Tag> tags;
  private Context context;
  /**
   * The single view type: getItemViewType always returns it and onCreateViewHolder rejects any
   * other.
   */
  private final int viewType;
  private LayoutInflater layoutInflater;
  /**
   * May stay null; taps then still toggle the selection, but no one is told.
   */
  private Function1<? super List<Tag>, Unit> tagsListener;

  public TagFilterAdapter(LayoutInflater layoutInflater, Context context) {
    this.layoutInflater = layoutInflater;
    this.context = context;
    selectedTags = new ArrayList<>();
    viewType = 1;
    tags = new ArrayList<>();
  }

  /**
   * A selected tag gets an accent background with a white icon and white text. An unselected tag
   * gets a white background, with icon and text in the dark background colour. With animate set,
   * the icon switches to the label-to-check or check-to-label animation and starts it; otherwise
   * the static check or tag icon is shown, as on bind.
   */
  private void updateTagState(Tag_ViewHolder holder, final boolean selected, final boolean animate) {
    @ColorInt final int tint = selected ? context.getResources().getColor(R.color.colorAccent) : Color.WHITE;
    @ColorInt final int foreground = (selected ? Color.WHITE : context.getResources().getColor(R.color.dark_background));
    holder.getContainer().getBackground().setColorFilter(tint, PorterDuff.Mode.SRC_IN);
    holder.getDelete().setColorFilter(foreground, PorterDuff.Mode.SRC_IN);
    holder.getTitle().setTextColor(foreground);

    if (animate) {
      holder.getDelete().setImageResource(selected ? R.drawable.label_to_check_anim : R.drawable.check_to_label_anim);

      AnimatedVectorDrawable animatedDrawable = null;
      Drawable icon = holder.getDelete().getDrawable();

      // The animation starts only when the loaded drawable is an AnimatedVectorDrawable; any other
      // drawable is left static.
      if (icon instanceof AnimatedVectorDrawable) {
        animatedDrawable = (AnimatedVectorDrawable)icon;
      }

      if (animatedDrawable != null) animatedDrawable.start();
    } else {
      holder.getDelete().setImageResource(selected ? R.drawable.ic_check_circle_black_24dp : R.drawable.ic_tag_black_24dp);
    }
  }

  /**
   * Keeps the caller's list by reference and leaves selectedTags untouched.
   */
  public final void setTags(List<Tag> tags) {
    this.tags = tags;
    notifyDataSetChanged();
  }

  public final void setTagsListener(Function1<? super List<Tag>, Unit> tagsListener) {
    this.tagsListener = tagsListener;
  }

  /**
   * Returns the live list, not a copy, so changes a caller makes show up in later binds and taps.
   */
  public final ArrayList<Tag> getSelectedTags() {
    return selectedTags;
  }

  @Override
  public void onBindViewHolder(BaseViewHolder holder, int position) {
    holder.bind();
  }

  @Override
  public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == this.viewType) {
      View view = layoutInflater.inflate(R.layout.tag, parent, false);
      return new Tag_ViewHolder(view);
    }
    // Reached only when a type other than the single one is requested.
    throw new RuntimeException("Unknown view holder type given " + viewType);
  }

  @Override
  public int getItemCount() {
    return tags.size();
  }

  @Override
  public int getItemViewType(int position) {
    return viewType;
  }

  public final class Tag_ViewHolder extends BaseViewHolder {
    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.delete)
    public ImageView delete;
    @BindView(R.id.container)
    public LinearLayout container;

    public Tag_ViewHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void bind() {
      // The tag is read at bind time and captured by the click listener below, so the listener
      // toggles the tag this row was bound to.
      final Tag tag = tags.get(getAdapterPosition());
      getTitle().setText(tag.getName());

      // Clears any animation left on a recycled row. The icon is made non-clickable so taps on it
      // reach the container.
      getContainer().clearAnimation();
      getDelete().setClickable(false);

      // Redraws without animation, since a recycled holder may still show another tag's state.
      applyTagState(TagFilterAdapter.this, this, getSelectedTags().contains(tag), false);

      // Example: tapping an unselected tag adds it and animates to the check, and tapping it again
      // removes it and animates back. The listener then receives the same list object that
      // getSelectedTags returns.
      getContainer().setOnClickListener(view -> {
        if (getSelectedTags().contains(tag)) {
          getSelectedTags().remove(tag);
          applyTagState(TagFilterAdapter.this, this, false, true);
        } else {
          getSelectedTags().add(tag);
          applyTagState(TagFilterAdapter.this, this, true, true);
        }
        Function1<? super List<Tag>, Unit> listener = getTagsListener(TagFilterAdapter.this);
        if (listener != null) {
          listener.invoke(getSelectedTags());
        }
      });
      UiUtils.makeBouncy(getContainer(), 1f);
    }

    public final TextView getTitle() {
      return title;
    }

    public final ImageView getDelete() {
      return delete;
    }

    public final LinearLayout getContainer() {
      return container;
    }
  }

  // Static accessors to the adapter's state, used from Tag_ViewHolder
  public static final List<Tag> getTags(TagFilterAdapter adapter) {
    return adapter.tags;
  }

  public static final Function1<? super List<Tag>, Unit> getTagsListener(TagFilterAdapter adapter) {
    return adapter.tagsListener;
  }

  /**
   * Forwards to the private updateTagState so code in the holder can reach it through the adapter.
   */
  public static final void applyTagState(TagFilterAdapter adapter, Tag_ViewHolder holder, boolean selected, boolean animate) {
    adapter.updateTagState(holder, selected, animate);
  }
}
