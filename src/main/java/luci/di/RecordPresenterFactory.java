/*
 * Builds the recording presenter through AppModule.provideRecordPresenter from a RecordingDao and
 * an AudioRecord, each pulled from its provider on every get. The static proxy takes both directly
 * for callers that already hold them.
 */
package luci.di;

import android.media.AudioRecord;
import app.dao.RecordingDao;
import com.solvino.luci.ui.speech.RecordContractPresenter;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provider for the recording presenter, fed by the RecordingDao and AudioRecord providers.
 */
public final class RecordPresenterFactory implements Provider<RecordContractPresenter> {
    private final AppModule module;
    private final Provider<RecordingDao> dataProvider;
    private final Provider<AudioRecord> audioRecordProvider;

    public RecordPresenterFactory(AppModule module, Provider<RecordingDao> dataProvider, Provider<AudioRecord> audioRecordProvider) {
        this.module = module;
        this.dataProvider = dataProvider;
        this.audioRecordProvider = audioRecordProvider;
    }

    public static RecordPresenterFactory create(AppModule module, Provider<RecordingDao> dataProvider, Provider<AudioRecord> audioRecordProvider) {
        return new RecordPresenterFactory(module, dataProvider, audioRecordProvider);
    }

    public static RecordContractPresenter proxyProvideRecordPresenter(AppModule instance, RecordingDao data, AudioRecord audioRecord) {
        // checkNotNull throws NullPointerException if the module returns null.
        return Preconditions.checkNotNull(instance.provideRecordPresenter(data, audioRecord));
    }

    @Override
    public RecordContractPresenter get() {
        // Java evaluates arguments left to right, so the dao is fetched before the AudioRecord,
        // and every get asks both providers again.
        return proxyProvideRecordPresenter(module, dataProvider.get(), audioRecordProvider.get());
    }
}
