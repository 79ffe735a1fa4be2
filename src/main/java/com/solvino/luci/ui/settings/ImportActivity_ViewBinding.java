/*
 * Fills an ImportActivity's toolbar, app bar and two button fields by id. Debounced clicks on the
 * import and export buttons go to importClick and exportClick. Unbind nulls the fields and
 * detaches both listeners, and may run only once.
 */
package com.solvino.luci.ui.settings;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.solvino.luci.R;

public final class ImportActivity_ViewBinding implements Unbinder {
  private ImportActivity target;

  /**
   * These two hold the button views, so unbind can remove their listeners after the activity's
   * fields are nulled.
   */
  private View importButtonView;

  private View exportButtonView;

  public ImportActivity_ViewBinding(final ImportActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    // Found as a plain View and then cast, so the same view fills the field and gets the listener.
    view = Utils.findRequiredView(source, R.id.importButton, "field 'importButton' and method 'importClick'");
    target.importButton = Utils.castView(view, R.id.importButton, "field 'importButton'", TextView.class);
    importButtonView = view;
    // Debouncing drops taps that follow in quick succession, so a double tap calls importClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.importClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.exportButton, "field 'exportButton' and method 'exportClick'");
    target.exportButton = Utils.castView(view, R.id.exportButton, "field 'exportButton'", TextView.class);
    exportButtonView = view;
    // Same pattern for export: each button has its own listener and calls only its own method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exportClick();
      }
    });
  }

  @Override
  public void unbind() {
    ImportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.appBar = null;
    target.importButton = null;
    target.exportButton = null;

    // Removing the listeners drops the anonymous listeners' reference to the activity.
    importButtonView.setOnClickListener(null);
    importButtonView = null;
    exportButtonView.setOnClickListener(null);
    exportButtonView = null;
  }
}
