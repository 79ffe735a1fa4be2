/*
 * Provider that builds a favourites presenter on each get by taking a RecordingDao from its
 * provider and calling AppModule.provideRecordFavouritesPresenter. The static create builds the
 * factory for component code, and the static proxy calls the module directly and turns a null
 * result into an exception.
 */
package luci.di;

import app.dao.RecordingDao;
import dagger.internal.Preconditions;
import com.solvino.luci.ui.record.favourites.RecordFavouritesContractPresenter;
import javax.inject.Provider;

public final class RecordFavouritesPresenterFactory implements Provider<RecordFavouritesContractPresenter> {
    private final AppModule module;
    private final Provider<RecordingDao> dataProvider;

    public RecordFavouritesPresenterFactory(AppModule module, Provider<RecordingDao> dataProvider) {
        this.module = module;
        this.dataProvider = dataProvider;
    }

    public static RecordFavouritesPresenterFactory create(AppModule module, Provider<RecordingDao> dataProvider) {
        return new RecordFavouritesPresenterFactory(module, dataProvider);
    }

    public static RecordFavouritesContractPresenter proxyProvideRecordFavouritesPresenter(
            AppModule instance, RecordingDao data) {
        return Preconditions.checkNotNull(instance.provideRecordFavouritesPresenter(data));
    }

    @Override
    public RecordFavouritesContractPresenter get() {
        return proxyProvideRecordFavouritesPresenter(module, dataProvider.get());
    }
}
