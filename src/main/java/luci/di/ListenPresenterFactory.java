/*
 * Builds the listen presenter through AppModule.provideListenPresenter after fetching a
 * RecordingDao from dataProvider. get and the static proxy share that path, and the proxy lets a
 * caller that already holds a dao skip the providers.
 */
package luci.di;

import app.dao.RecordingDao;
import com.solvino.luci.ui.record.listen.ListenContractPresenter;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provider for the listen presenter, fed by the RecordingDao provider.
 */
public final class ListenPresenterFactory implements Provider<ListenContractPresenter> {
    private final AppModule module;
    private final Provider<RecordingDao> dataProvider;

    public ListenPresenterFactory(AppModule module, Provider<RecordingDao> dataProvider) {
        this.module = module;
        this.dataProvider = dataProvider;
    }

    public static ListenPresenterFactory create(AppModule module, Provider<RecordingDao> dataProvider) {
        return new ListenPresenterFactory(module, dataProvider);
    }

    public static ListenContractPresenter proxyProvideListenPresenter(AppModule instance, RecordingDao data) {
        // A null presenter from the module throws NullPointerException here.
        return Preconditions.checkNotNull(instance.provideListenPresenter(data));
    }

    @Override
    public ListenContractPresenter get() {
        // dataProvider is asked on every get, and this class keeps no presenter.
        return proxyProvideListenPresenter(module, dataProvider.get());
    }
}
