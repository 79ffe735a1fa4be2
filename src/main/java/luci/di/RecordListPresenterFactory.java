/*
 * Builds the recording list presenter through AppModule.provideRecordListPresenter. get first
 * pulls a RecordingDao from dataProvider, and the static proxy does the same step for a caller
 * that already has one.
 */
package luci.di;

import app.dao.RecordingDao;
import com.solvino.luci.ui.record.list.RecordListContractPresenter;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provider for the recording list presenter, fed by the RecordingDao provider.
 */
public final class RecordListPresenterFactory implements Provider<RecordListContractPresenter> {
    private final AppModule module;
    private final Provider<RecordingDao> dataProvider;

    public RecordListPresenterFactory(AppModule module, Provider<RecordingDao> dataProvider) {
        this.module = module;
        this.dataProvider = dataProvider;
    }

    public static RecordListPresenterFactory create(AppModule module, Provider<RecordingDao> dataProvider) {
        return new RecordListPresenterFactory(module, dataProvider);
    }

    public static RecordListContractPresenter proxyProvideRecordListPresenter(AppModule instance, RecordingDao data) {
        // A null from the module surfaces as NullPointerException here rather than later.
        return Preconditions.checkNotNull(instance.provideRecordListPresenter(data));
    }

    @Override
    public RecordListContractPresenter get() {
        // Each get fetches the dao anew and asks the module again, so nothing is cached.
        return proxyProvideRecordListPresenter(module, dataProvider.get());
    }
}
