/*
 * Connects a JournalFragment to its inflated layout. The constructor looks up each required view
 * by ID, stores it in the fragment's matching field, and gives six views (fab, settings, search,
 * record, assistant and the calendar-dismiss view) debounced click listeners that call the
 * fragment's click methods. Those six views are also kept in this object so that unbind can detach
 * their listeners later. unbind must be called once after the fragment's views are gone. It clears
 * every view field and listener, and a second call throws.
 */
package com.solvino.luci.ui.journal;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solvino.luci.R;

public final class JournalFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the bindings; unbind sets this to null, which is how a repeated unbind
   * is detected.
   */
  private JournalFragment target;

  /**
   * This and the next five view fields hold clickable views only so that unbind can remove their
   * listeners.
   */
  private View fabView;

  private View settingsView;

  private View searchView;

  private View recordView;

  private View assistantView;

  /**
   * The only reference to the calendar-dismiss view, because the fragment has no field for it.
   */
  private View dismissCalendarView;

  /**
   * Every lookup here is required, so construction throws if source lacks one of the IDs or a view
   * has an unexpected type; each description string names the field and method for that error
   * message.
   */
  public JournalFragment_ViewBinding(final JournalFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: it is found untyped, cast into the fragment field,
    // remembered in this object, then given its listener.
    View view;
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // The untyped lookup comes first because the same view serves both as the typed fragment field
    // and as the listener target.
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'clickedFab'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has moved on, so a
    // quick double tap calls clickedFab only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickedFab();
      }
    });
    target.datePicker = Utils.findRequiredViewAsType(source, R.id.datePicker, "field 'datePicker'", RecyclerView.class);
    target.logoAnimation = Utils.findRequiredViewAsType(source, R.id.logoAnimation, "field 'logoAnimation'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.settings, "field 'settings' and method 'clickedSettings'");
    target.settings = Utils.castView(view, R.id.settings, "field 'settings'", ImageView.class);
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickedSettings();
      }
    });
    view = Utils.findRequiredView(source, R.id.search, "field 'search' and method 'clickedSearch'");
    target.search = Utils.castView(view, R.id.search, "field 'search'", ImageView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickedSearch();
      }
    });
    target.animationContainer = Utils.findRequiredViewAsType(source, R.id.animationContainer, "field 'animationContainer'", LinearLayout.class);
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animation, "field 'animationView'", LottieAnimationView.class);
    target.calendarAnimation = Utils.findRequiredViewAsType(source, R.id.calendarAnimation, "field 'calendarAnimation'", LottieAnimationView.class);
    target.calendarTip = Utils.findRequiredViewAsType(source, R.id.calendarTip, "field 'calendarTip'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.record, "field 'record' and method 'clickedRecord'");
    target.record = Utils.castView(view, R.id.record, "field 'record'", ImageView.class);
    recordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickedRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.assistant, "field 'assistant' and method 'clickedAssistant'");
    target.assistant = Utils.castView(view, R.id.assistant, "field 'assistant'", ImageView.class);
    assistantView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickedAssistant();
      }
    });
    // Only a listener is attached here; the description names a method but no field, so unbind
    // removes the listener and touches no fragment field for this view.
    view = Utils.findRequiredView(source, R.id.dismissCalendar, "method 'clickedDismissCalendarMessage'");
    dismissCalendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickedDismissCalendarMessage();
      }
    });
  }

  @Override
  public void unbind() {
    JournalFragment target = this.target;
    // target is nulled just after this check, so a second call finds null and throws instead of
    // touching views that are already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view references lets the old view hierarchy be collected while the
    // fragment itself may live on.
    target.appBarLayout = null;
    target.coordinatorLayout = null;
    target.recyclerView = null;
    target.fab = null;
    target.datePicker = null;
    target.logoAnimation = null;
    target.settings = null;
    target.search = null;
    target.animationContainer = null;
    target.animationView = null;
    target.calendarAnimation = null;
    target.calendarTip = null;
    target.record = null;
    target.assistant = null;

    // Each listener holds the final target, so leaving it attached would keep the fragment
    // reachable from the old views.
    fabView.setOnClickListener(null);
    fabView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    recordView.setOnClickListener(null);
    recordView = null;
    assistantView.setOnClickListener(null);
    assistantView = null;
    dismissCalendarView.setOnClickListener(null);
    dismissCalendarView = null;
  }
}
