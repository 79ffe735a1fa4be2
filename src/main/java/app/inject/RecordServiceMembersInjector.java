/*
 * Fills the dependency fields of an existing RecordService through static setters, one field each.
 * Each setter is a bare assignment with no null check or required order. Passing null clears a
 * field, and a setter never called leaves that field as the service already had it.
 */
package app.inject;

import android.media.AudioRecord;

import com.solvino.luci.background.RecordService;
import com.solvino.luci.utils.RxBus;

import app.dao.RecordingDao;
import app.recording.AudioClassifier;
import app.recording.SilenceDetector;
import app.ui.util.LucidLogger;

public final class RecordServiceMembersInjector {
    /**
     * The SilenceDetector is stored in the field named activityDetector.
     */
    public static void injectActivityDetector(RecordService instance, SilenceDetector activityDetector) {
        instance.activityDetector = activityDetector;
    }

    /**
     * The AudioRecord goes into audioRecorder.
     */
    public static void injectAudioRecord(RecordService instance, AudioRecord audioRecorder) {
        instance.audioRecorder = audioRecorder;
    }

    public static void injectRxBus(RecordService instance, RxBus bus) {
        instance.bus = bus;
    }

    public static void injectClassifier(RecordService instance, AudioClassifier classifier) {
        instance.classifier = classifier;
    }

    public static void injectData(RecordService instance, RecordingDao data) {
        instance.data = data;
    }

    public static void injectLogger(RecordService instance, LucidLogger logger) {
        instance.logger = logger;
    }
}
