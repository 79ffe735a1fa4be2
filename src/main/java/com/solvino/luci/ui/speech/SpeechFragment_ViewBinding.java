/*
 * Connects a SpeechFragment to its inflated layout. The constructor looks up each required view,
 * stores it in the fragment's public field, and sends clicks on the discard, pause and record
 * views to the matching fragment methods. It keeps those three clickable views so that unbind can
 * remove their listeners and clear every field, releasing all view references. Unbind works once;
 * a second call throws.
 */
package com.solvino.luci.ui.speech;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvino.luci.R;
import com.solvino.luci.ui.views.EllipsisTickTextView;

public final class SpeechFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, which is how a second unbind is detected.
     */
    private SpeechFragment target;
    private View discardButtonView;
    private View pauseButtonView;
    private View recordButtonView;

    public SpeechFragment_ViewBinding(SpeechFragment target, View source) {
        this.target = target;
        // The required-view helpers throw, using the quoted description, if the id is missing or
        // the view has the wrong type.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        View view = Utils.findRequiredView(source, R.id.discardButton, "field 'discardButton' and method 'discardButtonClick'");
        target.discardButton = Utils.castView(view, R.id.discardButton, "field 'discardButton'", TextView.class);
        this.discardButtonView = view;
        // A debouncing listener drops a click that follows another too quickly, so one tap cannot
        // open two dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1) {
                target.discardButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.pauseButton, "field 'pauseButton' and method 'pauseButtonClick'");
        target.pauseButton = Utils.castView(view, R.id.pauseButton, "field 'pauseButton'", TextView.class);
        this.pauseButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1) {
                target.pauseButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.recordButton, "field 'recordButton' and method 'recordButtonClick'");
        target.recordButton = Utils.castView(view, R.id.recordButton, "field 'recordButton'", ImageView.class);
        this.recordButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view1) {
                target.recordButtonClick();
            }
        });
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", EllipsisTickTextView.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        // Throws IllegalStateException if bindings were already cleared.
        SpeechFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.toolbar = null;
            target.discardButton = null;
            target.pauseButton = null;
            target.recordButton = null;
            target.subtitle = null;
            target.title = null;
            target.container = null;
            // Removing the listeners drops the anonymous classes that still hold the fragment.
            this.discardButtonView.setOnClickListener(null);
            this.discardButtonView = null;
            this.pauseButtonView.setOnClickListener(null);
            this.pauseButtonView = null;
            this.recordButtonView.setOnClickListener(null);
            this.recordButtonView = null;
        }
    }
}
