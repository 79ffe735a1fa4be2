package luci.di;

import com.solvino.luci.model.helpers.Analysis;

import app.dao.RecordingDao;
import javax.inject.Provider;

/**
 * Provider of Analysis, built from the RecordingDao provider. Each get builds a new Analysis.
 */
public final class AnalysisFactory implements Provider<Analysis> {
    private final Provider<RecordingDao> dataProvider;

    public AnalysisFactory(Provider<RecordingDao> dataProvider) {
        this.dataProvider = dataProvider;
    }

    public static AnalysisFactory create(Provider<RecordingDao> dataProvider) {
        return new AnalysisFactory(dataProvider);
    }

    @Override
    public Analysis get() {
        return new Analysis(dataProvider.get());
    }
}
