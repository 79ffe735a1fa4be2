/*
 * Receives speech list events: a tap or long tap on an item with its position, or a tap on add.
 */
package app.writer;

import com.solvino.luci.model.entity.entries.EntrySpeech;

public interface SpeechCallbacks {
    void onSpeechClicked(EntrySpeech speech, int position);

    void onAddSpeechClicked();

    void onSpeechLongClicked(EntrySpeech speech, int position);
}
