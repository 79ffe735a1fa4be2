package listeners;

import com.solvino.luci.model.entity.recording.RecordingActivity;

/**
 * What the listen screen does for a recorded activity in its list.
 */
public interface FragmentListener {
    void setActivityFavorite(int position, boolean favorite);

    void confirmDelete(RecordingActivity activity);

    void shareActivity(RecordingActivity activity);
}
