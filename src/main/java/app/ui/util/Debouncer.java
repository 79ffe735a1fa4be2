/*
 * Collapses bursts of calls into one: each debounce call removes whatever run is still pending and
 * schedules the new one after the delay, 300 ms unless given. For example, calls at 0 and 100 ms
 * give one run, at 400 ms.
 */
package app.ui.util;

import android.os.Handler;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Debouncer {
    private final long delayMillis;
    private final Handler handler;

    // Cancels any pending run and schedules this one after the delay.
    public final void debounce(final Function0<Unit> run) {
        this.handler.removeCallbacksAndMessages(null);
        this.handler.postDelayed(() -> {
            invokeRun(run);
        }, this.delayMillis);
    }

    public Debouncer(long delayMillis, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? 300L : delayMillis);
    }

    private static final void invokeRun(Function0 run) {
        run.invoke();
    }

    public Debouncer() {
        this(300L);
    }

    public Debouncer(long delayMillis) {
        this.delayMillis = delayMillis;
        // The no-argument Handler binds to the constructing thread's Looper, so runs execute on
        // that thread.
        this.handler = new Handler();
    }
}
