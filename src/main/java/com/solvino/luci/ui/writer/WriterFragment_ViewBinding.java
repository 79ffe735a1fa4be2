/*
 * Wires fragment_writer's views into WriterFragment's fields, and the fragment's click methods
 * onto seven of those views. The constructor walks the layout once. Plain fields are looked up and
 * type-checked in one call. Clickable views are first found as plain Views, cast into their field,
 * kept in a matching field here and given a DebouncingOnClickListener that calls the fragment's
 * method. unbind reverses both halves: it nulls every fragment field and then detaches the seven
 * listeners.
 */
package com.solvino.luci.ui.writer;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvino.luci.R;
import com.solvino.luci.ui.views.CheckableImageButton;
import com.solvino.luci.ui.views.LabelledPickerBar;
import com.solvino.luci.ui.views.MultilineEditText;
import com.solvino.luci.ui.views.PlayerView;
import com.solvino.luci.ui.views.TagAutoCompleteEditText;

/**
 * Connects WriterFragment's views and click handlers to fragment_writer, and undoes this on
 * unbind.
 */
public final class WriterFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind.
   */
  private WriterFragment target;

  /**
   * Views that get click listeners are kept here so that unbind can detach those listeners again.
   */
  private View editButtonView;

  private View triggerEditButtonView;

  private View saveButtonView;

  private View tagsInfoView;

  private View playerIconView;

  private View playerDeleteView;

  private View playerHideView;

  /**
   * Each findRequired call throws if the id is missing or the view has the wrong type.
   */
  public WriterFragment_ViewBinding(final WriterFragment target, View source) {
    this.target = target;

    // Reused for each clickable view, so one reference both fills the fragment field through
    // castView and keeps the listener.
    View view;
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", View.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    // The description names both the field and the method, so the error for a missing id also says
    // the click handler depends on it.
    view = Utils.findRequiredView(source, R.id.editButton, "field 'editButton' and method 'clickedEdit'");
    target.editButton = Utils.castView(view, R.id.editButton, "field 'editButton'", TextView.class);
    // Stored before the listener is set, so unbind can find this view to detach it.
    editButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous click's reset has
    // been posted, so a quick double tap on edit calls clickedEdit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Calls through the constructor's target rather than this.target, and keeps doing so until
        // unbind removes the listener.
        target.clickedEdit();
      }
    });
    // Save follows the same find, cast, store and listen steps as edit, and every click target
    // below repeats them.
    view = Utils.findRequiredView(source, R.id.saveButton, "field 'saveButton' and method 'clickedSave'");
    target.saveButton = Utils.castView(view, R.id.saveButton, "field 'saveButton'", TextView.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickedSave();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EditText.class);
    // Typed as MultilineEditText, so the fragment can reach its selection listener and its
    // enableListener switch.
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", MultilineEditText.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    // Typed as TagAutoCompleteEditText, so its tag listener and suggestion list are reachable from
    // the fragment.
    target.autoComplete = Utils.findRequiredViewAsType(source, R.id.autoComplete, "field 'autoComplete'", TagAutoCompleteEditText.class);
    target.dreamInfo = Utils.findRequiredViewAsType(source, R.id.dreamInfo, "field 'dreamInfo'", TextView.class);
    target.modifiedInfo = Utils.findRequiredViewAsType(source, R.id.modifiedInfo, "field 'modifiedInfo'", TextView.class);
    target.lucidityInfo = Utils.findRequiredViewAsType(source, R.id.lucidityInfo, "field 'lucidityInfo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tagsInfo, "field 'tagsInfo' and method 'clickedTagsInfo'");
    target.tagsInfo = Utils.castView(view, R.id.tagsInfo, "field 'tagsInfo'", ImageView.class);
    tagsInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickedTagsInfo();
      }
    });
    target.details = Utils.findRequiredViewAsType(source, R.id.details, "field 'details'", LinearLayout.class);
    // lucidity and remember share the LabelledPickerBar type, so only their ids tell them apart,
    // and swapped ids in the layout would still bind without an error.
    target.lucidity = Utils.findRequiredViewAsType(source, R.id.lucidity, "field 'lucidity'", LabelledPickerBar.class);
    target.remember = Utils.findRequiredViewAsType(source, R.id.remember, "field 'remember'", LabelledPickerBar.class);
    target.trigger = Utils.findRequiredViewAsType(source, R.id.trigger, "field 'trigger'", EditText.class);
    target.triggerContainer = Utils.findRequiredViewAsType(source, R.id.triggerContainer, "field 'triggerContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.triggerEditButton, "field 'triggerEditButton' and method 'clickedEditTrigger'");
    target.triggerEditButton = Utils.castView(view, R.id.triggerEditButton, "field 'triggerEditButton'", TextView.class);
    triggerEditButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickedEditTrigger();
      }
    });
    target.clarityInfo = Utils.findRequiredViewAsType(source, R.id.clarityInfo, "field 'clarityInfo'", ImageView.class);
    // Three RecyclerViews of the same type; as with the picker bars, only the ids distinguish
    // attachments, tags and voices.
    target.attachments = Utils.findRequiredViewAsType(source, R.id.attachments, "field 'attachments'", RecyclerView.class);
    target.tags = Utils.findRequiredViewAsType(source, R.id.tags, "field 'tags'", RecyclerView.class);
    target.voices = Utils.findRequiredViewAsType(source, R.id.voices, "field 'voices'", RecyclerView.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", PlayerView.class);
    view = Utils.findRequiredView(source, R.id.playerDelete, "field 'playerDelete' and method 'clickedPlayerDelete'");
    target.playerDelete = Utils.castView(view, R.id.playerDelete, "field 'playerDelete'", ImageView.class);
    playerDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickedPlayerDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.playerIcon, "field 'playerIcon' and method 'clickedPlayerIcon'");
    // playerIcon must be a CheckableImageButton, and castView throws if the layout puts any other
    // view type under that id.
    target.playerIcon = Utils.castView(view, R.id.playerIcon, "field 'playerIcon'", CheckableImageButton.class);
    playerIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickedPlayerIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.playerHide, "field 'playerHide' and method 'clickedPlayerHide'");
    target.playerHide = Utils.castView(view, R.id.playerHide, "field 'playerHide'", ImageView.class);
    playerHideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickedPlayerHide();
      }
    });
    target.playerContainer = Utils.findRequiredViewAsType(source, R.id.playerContainer, "field 'playerContainer'", RelativeLayout.class);
    target.mainSection = Utils.findRequiredViewAsType(source, R.id.mainSection, "field 'mainSection'", RelativeLayout.class);
  }

  /**
   * A second call throws, because target is cleared before anything else.
   */
  @Override
  public void unbind() {
    WriterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so fragment code that runs after unbind must
    // not read them.
    target.background = null;
    target.scrollView = null;
    target.editButton = null;
    target.saveButton = null;
    target.title = null;
    target.description = null;
    target.date = null;
    target.autoComplete = null;
    target.dreamInfo = null;
    target.modifiedInfo = null;
    target.lucidityInfo = null;
    target.tagsInfo = null;
    target.details = null;
    target.lucidity = null;
    target.remember = null;
    target.trigger = null;
    target.triggerContainer = null;
    target.triggerEditButton = null;
    target.clarityInfo = null;
    target.attachments = null;
    target.tags = null;
    target.voices = null;
    target.coordinatorLayout = null;
    target.toolbar = null;
    target.player = null;
    target.playerDelete = null;
    target.playerIcon = null;
    target.playerHide = null;
    target.playerContainer = null;
    target.mainSection = null;

    // Listeners are detached through the stored views, because the fragment fields are already
    // null by this point.
    editButtonView.setOnClickListener(null);
    // Each stored view is dropped after its listener, so the binding holds no views once unbind
    // returns.
    editButtonView = null;
    triggerEditButtonView.setOnClickListener(null);
    triggerEditButtonView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    tagsInfoView.setOnClickListener(null);
    tagsInfoView = null;
    playerIconView.setOnClickListener(null);
    playerIconView = null;
    playerDeleteView.setOnClickListener(null);
    playerDeleteView = null;
    playerHideView.setOnClickListener(null);
    playerHideView = null;
  }
}
