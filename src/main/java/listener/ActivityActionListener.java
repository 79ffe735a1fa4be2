package listener;

import com.solvino.luci.model.entity.recording.RecordingActivity;

/**
 * The actions on one recorded activity in ListenAdapter's expanded row.
 */
public interface ActivityActionListener {
    void onFavouriteChanged(int position, boolean favorite);

    void onShare(RecordingActivity activity);

    void onDelete(RecordingActivity activity);
}
