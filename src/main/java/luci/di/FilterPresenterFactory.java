/*
 * Provider that takes a RecordingDao from its provider on each get and returns a new filter
 * presenter from AppModule.provideFilterPresenter. The static proxy is the single path to the
 * module and raises an exception instead of returning null.
 */
package luci.di;

import app.dao.RecordingDao;
import dagger.internal.Preconditions;
import com.solvino.luci.ui.filter.FilterContractPresenter;
import javax.inject.Provider;

public final class FilterPresenterFactory implements Provider<FilterContractPresenter> {
    private final AppModule module;
    private final Provider<RecordingDao> dataProvider;

    public FilterPresenterFactory(AppModule module, Provider<RecordingDao> dataProvider) {
        this.module = module;
        this.dataProvider = dataProvider;
    }

    public static FilterPresenterFactory create(AppModule module, Provider<RecordingDao> dataProvider) {
        return new FilterPresenterFactory(module, dataProvider);
    }

    public static FilterContractPresenter proxyProvideFilterPresenter(AppModule instance, RecordingDao data) {
        return Preconditions.checkNotNull(instance.provideFilterPresenter(data));
    }

    @Override
    public FilterContractPresenter get() {
        return proxyProvideFilterPresenter(module, dataProvider.get());
    }
}
