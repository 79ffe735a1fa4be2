/*
 * Drives the recording screen. It gets an injected presenter, passes button, toolbar and back
 * events to it, and switches the UI between recording and paused. The paused flag is the only
 * local state: record resumes when paused and stops otherwise, while pause pauses when recording
 * and stops, labelled save, when paused. A PulsingRecordDrawable, set as the container background,
 * is centred on the record button and centred again after each layout change.
 * SpeechFragment_ViewBinding fills the view fields, and each getter throws while its field is
 * unset.
 */
package com.solvino.luci.ui.speech;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.solvino.luci.R;
import com.solvino.luci.model.entity.entries.EntrySpeech;
import com.solvino.luci.ui.base.BaseFragment;
import com.solvino.luci.ui.views.EllipsisTickTextView;
import com.solvino.luci.ui.views.PulsingRecordDrawable;
import com.solvino.luci.utils.App;
import com.solvino.luci.utils.UiUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import luci.di.AppModule;

public final class SpeechFragment extends BaseFragment implements RecordContractView {
    /**
     * Builds the arguments bundle that getSpeech later reads back under the same "speech" key.
     */
    public static final SpeechArgs companion = new SpeechArgs(null);
    @BindView(R.id.container) public ConstraintLayout container;
    @BindView(R.id.discardButton) public TextView discardButton;
    /**
     * Set by injection in inject(); getPresenter throws until then.
     */
    public RecordContractPresenter presenter;
    /**
     * Starts false, so the screen opens in the recording state; true only from a pause click until
     * the next record click.
     */
    private boolean paused;
    /**
     * Created in onStartedFragment; the methods that read it throw Kotlin's uninitialized-property
     * exception if they run before that.
     */
    private PulsingRecordDrawable pulsingRecordDrawable;
    @BindView(R.id.pauseButton) public TextView pauseButton;
    @BindView(R.id.recordButton) public ImageView recordButton;
    @BindView(R.id.subtitle) public TextView subtitle;
    @BindView(R.id.title) public EllipsisTickTextView title;
    @BindView(R.id.toolbar) public Toolbar toolbar;

    /**
     * Handles the dialog's Delete button, the only path that discards the recording; the dialog
     * and button index are not used.
     */
    private static final void confirmDiscard(SpeechFragment fragment, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        fragment.getPresenter().discard();
    }

    /**
     * Cancel does nothing more than the dialog's own dismissal, so the recording is kept.
     */
    private static final void ignoreDiscard(DialogInterface dialog, int which) {
    }

    /**
     * The toolbar back arrow stops recording, the same way the system back press does.
     */
    private static final void onNavigationClick(SpeechFragment fragment, View it) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        fragment.getPresenter().stop();
    }

    /**
     * Runs posted after the first layout, when the button has real coordinates, then starts
     * pulsing.
     */
    private static final void initPulsingDrawable(SpeechFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        PulsingRecordDrawable pulsingDrawable = fragment.pulsingRecordDrawable;
        if (pulsingDrawable == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pulsingRecordDrawable");
            pulsingDrawable = null;
        }
        // The centre is the button's left or top edge plus half its size, using integer division:
        // x 100 and width 81 give 100 + 40 = 140.
        pulsingDrawable.setCenter(fragment.getRecordButton().getX() + ((float) (fragment.getRecordButton().getWidth() / 2)), fragment.getRecordButton().getY() + ((float) (fragment.getRecordButton().getHeight() / 2)));
        pulsingDrawable.startPulsing(false);
    }

    /**
     * Centring is posted rather than done inside the callback, so it runs after the callback
     * returns and reads the button's updated position.
     */
    private static final void onContainerLayoutChange(SpeechFragment fragment, View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        fragment.getContainer().post(() -> {
            SpeechFragment.centerPulsingDrawable(fragment);
        });
    }

    /**
     * Same centring as initPulsingDrawable but without starting the pulse, so a paused screen
     * stays still after a layout change.
     */
    private static final void centerPulsingDrawable(SpeechFragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        PulsingRecordDrawable pulsingDrawable = fragment.pulsingRecordDrawable;
        if (pulsingDrawable == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pulsingRecordDrawable");
            pulsingDrawable = null;
        }
        pulsingDrawable.setCenter(fragment.getRecordButton().getX() + ((float) (fragment.getRecordButton().getWidth() / 2)), fragment.getRecordButton().getY() + ((float) (fragment.getRecordButton().getHeight() / 2)));
    }

    @Override
    public void close() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @OnClick(R.id.discardButton)
    public final void discardButtonClick() {
        SpeechFragment fragment = this;
        (new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme)).setTitle(R.string.are_you_sure).setMessage(R.string.would_you_like_to_delete_recording).setPositiveButton(R.string.delete, (dialog, which) -> {
            SpeechFragment.confirmDiscard(fragment, dialog, which);
        }).setNegativeButton(R.string.cancel, (dialog, which) -> {
            SpeechFragment.ignoreDiscard(dialog, which);
        }).setCancelable(true).show();
    }

    public final Toolbar getToolbar() {
        Toolbar toolbar = this.toolbar;
        if (toolbar != null) {
            return toolbar;
        }
        Intrinsics.throwUninitializedPropertyAccessException("toolbar");
        return null;
    }

    @Override
    public void inject() {
        FragmentActivity activity = this.getActivity();
        Intrinsics.checkNotNull(activity);
        App.Companion.getAppComponent().componentBuilder().setModule(new AppModule(activity)).build().injectSpeechFragment(this);
        this.addPresenter(this.getPresenter(), this);
    }

    @Override
    public boolean onBackPressed() {
        this.getPresenter().stop();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Passes false so the fragment manager, not the inflater, adds the view to the container.
        return inflater.inflate(R.layout.fragment_speech, container, false);
    }

    @Override
    public void onPause() {
        // Leaving the foreground stops the recording, just as the back press does.
        super.onPause();
        this.getPresenter().stop();
    }

    @Override
    public void onStartedFragment() {
        this.getToolbar().setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        SpeechFragment fragment = this;
        this.getToolbar().setNavigationOnClickListener(view -> {
            SpeechFragment.onNavigationClick(fragment, view);
        });
        UiUtils.makeBouncy(this.getDiscardButton());
        UiUtils.makeBouncy(this.getPauseButton());
        this.getTitle().start();
        this.pulsingRecordDrawable = new PulsingRecordDrawable(this.getResources().getColor(R.color.dark_background), this.getResources().getColor(R.color.cyan), 0);
        View containerView = this.getContainer();
        PulsingRecordDrawable drawable = this.pulsingRecordDrawable;
        if (drawable == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pulsingRecordDrawable");
            drawable = null;
        }

        // As the container background, the pulse is drawn behind the record button and every other
        // child view.
        containerView.setBackground(drawable);
        // Posted because the record button has no final position or size until the container has
        // been laid out.
        this.getContainer().post(() -> {
            SpeechFragment.initPulsingDrawable(fragment);
        });
        // Centres the drawable again after each later layout, for example when the container is
        // resized.
        this.getContainer().addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            SpeechFragment.onContainerLayoutChange(fragment, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        });
    }

    public final ConstraintLayout getContainer() {
        ConstraintLayout container = this.container;
        if (container != null) {
            return container;
        }
        Intrinsics.throwUninitializedPropertyAccessException("container");
        return null;
    }

    @OnClick(R.id.pauseButton)
    public final void pauseButtonClick() {
        if (this.paused) {
            this.getPresenter().stop();
        } else {
            this.paused = true;
            this.getPresenter().pause();
            ImageView button = this.getRecordButton();
            FragmentActivity activity = this.getActivity();
            Intrinsics.checkNotNull(activity);
            button.setImageDrawable(AnimatedVectorDrawableCompat.create(activity, R.drawable.stop_to_record_anim));
            Drawable drawable = this.getRecordButton().getDrawable();
            AnimatedVectorDrawableCompat animation;
            // The instanceof check also covers a null drawable, so the animation is started only
            // when one was actually created.
            if (drawable instanceof AnimatedVectorDrawableCompat) {
                animation = (AnimatedVectorDrawableCompat) drawable;
            } else {
                animation = null;
            }

            if (animation != null) {
                animation.start();
            }

            this.getTitle().stop();
            this.getTitle().setText(R.string.paused);
            PulsingRecordDrawable pulsingDrawable = this.pulsingRecordDrawable;
            if (pulsingDrawable == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pulsingRecordDrawable");
            }

            pulsingDrawable.stopPulsing();
            this.getSubtitle().setText(R.string.tap_resume_to_resume_recording);
            // From here a second click on this button takes the paused branch and stops.
            this.getPauseButton().setText(R.string.save);
        }
    }

    public final TextView getDiscardButton() {
        TextView discardButton = this.discardButton;
        if (discardButton != null) {
            return discardButton;
        }
        Intrinsics.throwUninitializedPropertyAccessException("discardButton");
        return null;
    }

    public final TextView getPauseButton() {
        TextView pauseButton = this.pauseButton;
        if (pauseButton != null) {
            return pauseButton;
        }
        Intrinsics.throwUninitializedPropertyAccessException("pauseButton");
        return null;
    }

    @OnClick(R.id.recordButton)
    public final void recordButtonClick() {
        if (paused) {
            paused = false;
            getPresenter().resume();
            getTitle().start();
            getTitle().setText(R.string.recording);
            PulsingRecordDrawable pulsingDrawable = pulsingRecordDrawable;
            if (pulsingDrawable == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pulsingRecordDrawable");
                pulsingDrawable = null;
            }

            pulsingDrawable.startPulsing(true);
            getSubtitle().setText(R.string.tap_stop_to_save_recording);
            getPauseButton().setText(R.string.pause);
            ImageView button = getRecordButton();
            FragmentActivity activity = getActivity();
            Intrinsics.checkNotNull(activity);
            button.setImageDrawable(AnimatedVectorDrawableCompat.create(activity, R.drawable.record_to_stop_anim));
            Drawable drawable = getRecordButton().getDrawable();
            AnimatedVectorDrawableCompat animation = null;
            if (drawable instanceof AnimatedVectorDrawableCompat) {
                animation = (AnimatedVectorDrawableCompat) drawable;
            }

            if (animation != null) {
                animation.start();
            }

        } else {
            getPresenter().stop();
        }
    }

    public final RecordContractPresenter getPresenter() {
        RecordContractPresenter presenter = this.presenter;
        if (presenter != null) {
            return presenter;
        }
        Intrinsics.throwUninitializedPropertyAccessException("presenter");
        return null;
    }

    public final ImageView getRecordButton() {
        ImageView recordButton = this.recordButton;
        if (recordButton != null) {
            return recordButton;
        }
        Intrinsics.throwUninitializedPropertyAccessException("recordButton");
        return null;
    }

    public final TextView getSubtitle() {
        TextView subtitle = this.subtitle;
        if (subtitle != null) {
            return subtitle;
        }
        Intrinsics.throwUninitializedPropertyAccessException("subtitle");
        return null;
    }

    public final EllipsisTickTextView getTitle() {
        EllipsisTickTextView title = this.title;
        if (title != null) {
            return title;
        }
        Intrinsics.throwUninitializedPropertyAccessException("title");
        return null;
    }

    @Override
    public EntrySpeech getSpeech() {
        Parcelable speech;
        Bundle arguments = getArguments();
        if (arguments != null) {
            speech = arguments.getParcelable("speech");
        } else {
            speech = null;
        }
        return (EntrySpeech) speech;
    }

    /**
     * Stateless factory that the fragment's companion field exposes.
     */
    public static final class SpeechArgs {
        /**
         * The marker is ignored; this only calls the private constructor, and the companion passes
         * null.
         */
        public SpeechArgs(DefaultConstructorMarker marker) {
            this();
        }

        private SpeechArgs() {
        }

        /**
         * Rejects a null speech; the returned bundle is intended for setArguments on a new
         * SpeechFragment.
         */
        public final Bundle createArguments(EntrySpeech speech) {
            Intrinsics.checkNotNullParameter(speech, "speech");
            Bundle arguments = new Bundle();
            arguments.putParcelable("speech", speech);
            return arguments;
        }
    }
}
