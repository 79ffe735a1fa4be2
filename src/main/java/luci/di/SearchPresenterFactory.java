/*
 * Builds the search presenter through AppModule.provideSearchPresenter, pulling a RecordingDao
 * from dataProvider on each get. The static proxy runs the same step for a caller that already
 * holds a dao.
 */
package luci.di;

import app.dao.RecordingDao;
import com.solvino.luci.ui.search.SearchContractPresenter;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provider for the search presenter, fed by the RecordingDao provider.
 */
public final class SearchPresenterFactory implements Provider<SearchContractPresenter> {
    private final AppModule module;
    private final Provider<RecordingDao> dataProvider;

    public SearchPresenterFactory(AppModule module, Provider<RecordingDao> dataProvider) {
        this.module = module;
        this.dataProvider = dataProvider;
    }

    public static SearchPresenterFactory create(AppModule module, Provider<RecordingDao> dataProvider) {
        return new SearchPresenterFactory(module, dataProvider);
    }

    public static SearchContractPresenter proxyProvideSearchPresenter(AppModule instance, RecordingDao data) {
        // A null from the module fails here with NullPointerException.
        return Preconditions.checkNotNull(instance.provideSearchPresenter(data));
    }

    @Override
    public SearchContractPresenter get() {
        // The factory holds no presenter, so each get reaches the module again.
        return proxyProvideSearchPresenter(module, dataProvider.get());
    }
}
