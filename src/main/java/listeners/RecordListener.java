package listeners;

/**
 * Row taps in the recording and tag lists, and page changes of the record pager. Each list calls
 * one of these, so each implementer overrides the one it is given.
 */
public interface RecordListener {
    default void onRecordClicked(int position) {
    }

    default void onSessionClicked(int position) {
    }

    default void onPositionChanged(int position) {
    }
}
