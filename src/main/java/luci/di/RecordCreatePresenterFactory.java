/*
 * Builds the import presenter through AppModule.provideImportPresenter from a RecordingDao taken
 * out of dataProvider. get fetches the dao each time, and the static proxy lets a caller that
 * already holds a dao use the same path.
 */
package luci.di;

import app.dao.RecordingDao;
import com.solvino.luci.ui.record.create.ImportContractPresenter;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provider for the record-create presenter, which AppModule.provideImportPresenter builds.
 */
public final class RecordCreatePresenterFactory implements Provider<ImportContractPresenter> {
    private final AppModule module;
    private final Provider<RecordingDao> dataProvider;

    public RecordCreatePresenterFactory(AppModule module, Provider<RecordingDao> dataProvider) {
        this.module = module;
        this.dataProvider = dataProvider;
    }

    public static RecordCreatePresenterFactory create(AppModule module, Provider<RecordingDao> dataProvider) {
        return new RecordCreatePresenterFactory(module, dataProvider);
    }

    public static ImportContractPresenter proxyProvideImportPresenter(AppModule instance, RecordingDao data) {
        // checkNotNull fails with NullPointerException if the module returns null.
        return Preconditions.checkNotNull(instance.provideImportPresenter(data));
    }

    @Override
    public ImportContractPresenter get() {
        // No presenter is kept between calls.
        return proxyProvideImportPresenter(module, dataProvider.get());
    }
}
