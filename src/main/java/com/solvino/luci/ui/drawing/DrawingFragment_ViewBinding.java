/*
 * Wires a DrawingFragment to its inflated layout. The constructor looks up each required view by
 * id, casts it and stores it in the fragment's fields, and attaches click listeners that forward
 * to the fragment's save, undo and background handlers. unbind reverses this by clearing the
 * fragment's fields and the three listeners, and it may run only once per binding.
 */
package com.solvino.luci.ui.drawing;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvino.luci.R;
import com.solvino.luci.ui.views.DiscretePickerBar;
import com.solvino.luci.ui.views.DrawingCanvas;

public final class DrawingFragment_ViewBinding implements Unbinder {
  private DrawingFragment target;

  /**
   * Kept so unbind can detach the save listener; the anonymous listener holds the fragment, so
   * leaving it on the view would keep the fragment reachable from the view.
   */
  private View saveButtonView;

  private View undoButtonView;

  private View backgroundButtonView;

  public DrawingFragment_ViewBinding(final DrawingFragment target, View source) {
    this.target = target;

    // Each lookup throws an error naming the quoted field if the id is missing or the view has
    // another class, so a layout change fails at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.picker = Utils.findRequiredViewAsType(source, R.id.picker, "field 'picker'", DiscretePickerBar.class);
    target.canvas = Utils.findRequiredViewAsType(source, R.id.canvas, "field 'canvas'", DrawingCanvas.class);
    View view;
    view = Utils.findRequiredView(source, R.id.saveButton, "field 'saveButton' and method 'saveButtonClick'");
    target.saveButton = Utils.castView(view, R.id.saveButton, "field 'saveButton'", FrameLayout.class);
    saveButtonView = view;
    // The debouncing listener drops a repeat tap that arrives before the first click has been
    // handled, so a double tap calls saveButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveButtonClick();
      }
    });
    target.hue = Utils.findRequiredViewAsType(source, R.id.hue, "field 'hue'", SeekBar.class);
    target.brightness = Utils.findRequiredViewAsType(source, R.id.brightness, "field 'brightness'", SeekBar.class);
    target.saturation = Utils.findRequiredViewAsType(source, R.id.saturation, "field 'saturation'", SeekBar.class);
    target.palettePreview = Utils.findRequiredViewAsType(source, R.id.palettePreview, "field 'palettePreview'", ImageView.class);
    target.paletteCode = Utils.findRequiredViewAsType(source, R.id.paletteCode, "field 'paletteCode'", EditText.class);
    target.paletteDone = Utils.findRequiredViewAsType(source, R.id.paletteDone, "field 'paletteDone'", TextView.class);
    target.paletteContainer = Utils.findRequiredViewAsType(source, R.id.paletteContainer, "field 'paletteContainer'", LinearLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.buttons = Utils.findRequiredViewAsType(source, R.id.buttons, "field 'buttons'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.undoButton, "field 'undoButton' and method 'undoButtonClick'");
    // Stored as a plain View with no cast, so any view type works for the undo button.
    target.undoButton = view;
    undoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.undoButtonClick();
      }
    });
    // The background button has no field in the fragment; only its click handler is bound, and
    // this reference exists so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.backgroundButton, "method 'backgroundButtonClick'");
    backgroundButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backgroundButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    DrawingFragment target = this.target;
    // Nulling target before clearing anything else makes a second unbind fail here instead of
    // touching fields already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.picker = null;
    target.canvas = null;
    target.saveButton = null;
    target.hue = null;
    target.brightness = null;
    target.saturation = null;
    target.palettePreview = null;
    target.paletteCode = null;
    target.paletteDone = null;
    target.paletteContainer = null;
    target.container = null;
    target.buttons = null;
    target.undoButton = null;

    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    undoButtonView.setOnClickListener(null);
    undoButtonView = null;
    backgroundButtonView.setOnClickListener(null);
    backgroundButtonView = null;
  }
}
