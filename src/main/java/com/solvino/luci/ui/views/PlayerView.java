/*
 * Couples one MediaPlayer with a VisualizerSeekView child that fills the frame. loadSource swaps
 * in a new player for a uri and starts it. While it plays, progressTick reposts itself on the
 * main-thread handler every progressInterval ms to move the thumb. startPlayback posts that tick,
 * and pausePlayback and release remove it. Drags reported through the SeekListener methods hold
 * back the thumb updates and end in a seek.
 */
package com.solvino.luci.ui.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.recording.WavWriter;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Plays one audio Uri with a MediaPlayer and shows it in a VisualizerSeekView: the waveform of
 * the file, the playback position as the thumb, and dragging the thumb seeks.
 */
public final class PlayerView extends FrameLayout implements VisualizerSeekView.SeekListener {
    /**
     * Thumb refresh period in ms, about twenty updates a second.
     */
    private static final long progressInterval = 50;

    private final VisualizerSeekView seekView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    /**
     * True from onSeekStarted to onSeekFinished, so the tick does not pull the thumb away from the
     * finger during a drag.
     */
    private boolean seeking;
    private Function1<? super Boolean, Unit> playbackStateListener;
    private Function0<Unit> completionListener;

    /**
     * Moves the thumb along while playing, until playback pauses or ends.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the loop, so completion stops the ticks without a
            // removeCallbacks.
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) return;
            // With a duration of zero or below, which MediaPlayer reports as -1 when unknown, the
            // thumb just stays where it is.
            if (!seeking && mediaPlayer.getDuration() > 0) {
                // At 1500 ms into a 6000 ms file the thumb goes to 0.25.
                seekView.setProgress(mediaPlayer.getCurrentPosition() / (float) mediaPlayer.getDuration());
            }
            handler.postDelayed(this, progressInterval);
        }
    };

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        seekView = new VisualizerSeekView(context, attrs);
        seekView.setSeekListener(this);
        addView(seekView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Drops any earlier source, loads this one and starts playing it.
     */
    public void loadSource(Uri uri) {
        // Removes the old tick and first sends false if the old player was still playing.
        release();
        try {
            seekView.setData(WavWriter.INSTANCE.readBytes(getContext(), uri));
        } catch (IOException e) {
            // Unreadable bytes leave an empty waveform, but playback is still tried from the same
            // uri.
            seekView.clearData();
        }
        seekView.setProgress(0f);
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        // On a natural end the thumb is pinned to 1, since the last tick may have run up to 50 ms
        // earlier.
        player.setOnCompletionListener(mp -> {
            seekView.setProgress(1f);
            notifyPlaybackState(false);
            if (completionListener != null) completionListener.invoke();
        });
        try {
            player.setDataSource(getContext(), uri);
            // prepare blocks the calling thread until the source is ready. Its IOException comes
            // out unchecked, with the uri in the message.
            player.prepare();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot play " + uri, e);
        }
        startPlayback();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void startPlayback() {
        // Calling again while playing does nothing, so progressTick is never posted twice.
        if (mediaPlayer == null || mediaPlayer.isPlaying()) return;
        mediaPlayer.start();
        handler.post(progressTick);
        notifyPlaybackState(true);
    }

    public void pausePlayback() {
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) return;
        mediaPlayer.pause();
        handler.removeCallbacks(progressTick);
        notifyPlaybackState(false);
    }

    /**
     * Stops playback and frees the player; loadSource makes a new one.
     */
    public void release() {
        if (mediaPlayer == null) return;
        // Read before release, because a released MediaPlayer can no longer be queried.
        boolean wasPlaying = mediaPlayer.isPlaying();
        handler.removeCallbacks(progressTick);
        mediaPlayer.release();
        mediaPlayer = null;
        // Only a player that was playing reports false here, because a paused one has already sent
        // it.
        if (wasPlaying) notifyPlaybackState(false);
    }

    /**
     * The waveform's bar colour and the thumb's colour.
     */
    public void setVisualizerColors(int color, int thumbColor) {
        seekView.setColors(color, thumbColor);
    }

    public Function1<? super Boolean, Unit> getPlaybackStateListener() {
        return playbackStateListener;
    }

    /**
     * Told true when playback starts and false when it pauses, stops or ends.
     */
    public void setPlaybackStateListener(Function1<? super Boolean, Unit> listener) {
        playbackStateListener = listener;
    }

    public Function0<Unit> getCompletionListener() {
        return completionListener;
    }

    public void setCompletionListener(Function0<Unit> listener) {
        completionListener = listener;
    }

    private void notifyPlaybackState(boolean playing) {
        if (playbackStateListener != null) playbackStateListener.invoke(playing);
    }

    @Override
    public void onSeekStarted() {
        seeking = true;
    }

    @Override
    public void onSeekFinished(float progress) {
        seeking = false;
        // The fraction becomes milliseconds: 0.5 of a 6000 ms file seeks to 3000. Playback is
        // neither started nor paused here.
        if (mediaPlayer != null) mediaPlayer.seekTo((int) (progress * mediaPlayer.getDuration()));
    }
}
