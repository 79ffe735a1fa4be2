package listeners;

import android.view.View;

/**
 * Taps in the day strip and the calendar: timestamp is the day at midnight, views[0] the tapped
 * day for the transition.
 */
public interface ItemClickListener {
    void onDayClick(long timestamp, View... views);

    // Only the day strip has an expand cell; the full calendar never calls it.
    default void onExpandClick() {
    }
}
