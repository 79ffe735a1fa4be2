package app.inject;

import android.media.AudioRecord;

import com.solvino.luci.background.RecordService;
import com.solvino.luci.utils.RxBus;

import app.dao.RecordingDao;
import app.recording.AudioClassifier;
import app.recording.SilenceDetector;
import app.ui.util.LucidLogger;

/**
 * Method names do not match the fields they set. injectHandler sets activityDetector,
 * injectTrigger sets classifier, and injectDataSource sets data.
 */
public final class RecordServiceMembersInjector {
    public static void injectHandler(RecordService instance, SilenceDetector activityDetector) {
        instance.activityDetector = activityDetector;
    }

    public static void injectAudioRecord(RecordService instance, AudioRecord audioRecorder) {
        instance.audioRecorder = audioRecorder;
    }

    public static void injectRxBus(RecordService instance, RxBus bus) {
        instance.bus = bus;
    }

    public static void injectTrigger(RecordService instance, AudioClassifier classifier) {
        instance.classifier = classifier;
    }

    public static void injectDataSource(RecordService instance, RecordingDao data) {
        instance.data = data;
    }

    public static void injectLogger(RecordService instance, LucidLogger logger) {
        instance.logger = logger;
    }
}
