/*
 * Fills a ListenFragment's view fields with views found by id under a root view. Debounced taps on
 * the playlist bar go to the fragment's tappedPlaylistBar. The constructor runs once for each
 * created view hierarchy. Unbind later releases every field and the click listener, and may be
 * called only once per binding.
 */
package com.solvino.luci.ui.record.listen;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvino.luci.R;

public final class ListenFragment_ViewBinding implements Unbinder {
  private ListenFragment target;

  /**
   * Kept so unbind can detach the click listener from the same view it was set on, after the
   * fragment's own field has been cleared.
   */
  private View playlistBarView;

  public ListenFragment_ViewBinding(final ListenFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view is of another class, and the
    // quoted text names the field in that error; fields assigned before a failing lookup stay set.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Found as a plain View first, so the same instance fills the cast field and receives the
    // listener.
    view = Utils.findRequiredView(source, R.id.playlistBar, "field 'playlistBar' and method 'tappedPlaylistBar'");
    target.playlistBar = Utils.castView(view, R.id.playlistBar, "field 'playlistBar'", LinearLayout.class);
    playlistBarView = view;
    // The debouncing listener drops taps that follow one another in quick succession, so a double
    // tap calls tappedPlaylistBar once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tappedPlaylistBar();
      }
    });
    target.playingOfTitle = Utils.findRequiredViewAsType(source, R.id.playingOfTitle, "field 'playingOfTitle'", TextView.class);
    target.stopButton = Utils.findRequiredViewAsType(source, R.id.stopButton, "field 'stopButton'", TextView.class);
    target.activeRecording = Utils.findRequiredViewAsType(source, R.id.activeRecording, "field 'activeRecording'", ConstraintLayout.class);
    target.activeRecordingIcon = Utils.findRequiredViewAsType(source, R.id.activeRecordingIcon, "field 'activeRecordingIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    ListenFragment target = this.target;
    // Clearing target before the fields makes a second unbind throw rather than run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.toolbar = null;
    target.playlistBar = null;
    target.playingOfTitle = null;
    target.stopButton = null;
    target.activeRecording = null;
    target.activeRecordingIcon = null;

    // Removing the listener stops the view from holding the fragment through the anonymous
    // listener.
    playlistBarView.setOnClickListener(null);
    playlistBarView = null;
  }
}
