/*
 * Looks up the container, title, subtitle and icon views of a speech tile by id and assigns them
 * to the holder's fields; unbind nulls all of them and the target.
 */
package com.solvino.luci.ui.writer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvino.luci.R;

public final class SpeechAdapter$Speech_ViewHolder_ViewBinding implements Unbinder {
    private SpeechAdapter.Speech_ViewHolder target;

    /**
     * All four views are required and cast to the declared types, so the item layout must contain
     * each id with a matching view class or binding fails.
     */
    public SpeechAdapter$Speech_ViewHolder_ViewBinding(SpeechAdapter.Speech_ViewHolder speech_ViewHolder, View view) {
        this.target = speech_ViewHolder;
        speech_ViewHolder.container = (ConstraintLayout) Utils.findRequiredViewAsType(view, R.id.container, "field 'container'", ConstraintLayout.class);
        speech_ViewHolder.title = (TextView) Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
        speech_ViewHolder.subtitle = (TextView) Utils.findRequiredViewAsType(view, R.id.subtitle, "field 'subtitle'", TextView.class);
        speech_ViewHolder.icon = (ImageView) Utils.findRequiredViewAsType(view, R.id.icon, "field 'icon'", ImageView.class);
    }

    @Override
    public void unbind() {
        SpeechAdapter.Speech_ViewHolder speech_ViewHolder = this.target;
        // Only the first unbind succeeds; once target is null, a further call throws
        // IllegalStateException.
        if (speech_ViewHolder != null) {
            this.target = null;
            speech_ViewHolder.container = null;
            speech_ViewHolder.title = null;
            speech_ViewHolder.subtitle = null;
            speech_ViewHolder.icon = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
