/*
 * Provider that creates a gallery presenter on each get from a Context and a RecordingDao, both
 * pulled from providers, through AppModule.provideGalleryPresenter with context first. The create
 * method builds the factory, and the static proxy calls the module and rejects a null result, so
 * get never returns null.
 */
package luci.di;

import android.content.Context;

import app.dao.RecordingDao;
import dagger.internal.Preconditions;
import com.solvino.luci.ui.gallery.GalleryContractPresenter;
import javax.inject.Provider;

public final class GalleryPresenterFactory implements Provider<GalleryContractPresenter> {

    private final AppModule module;
    private final Provider<Context> contextProvider;
    private final Provider<RecordingDao> dataProvider;

    public GalleryPresenterFactory(AppModule module, Provider<Context> contextProvider, Provider<RecordingDao> dataProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.dataProvider = dataProvider;
    }

    public static GalleryPresenterFactory create(AppModule module, Provider<Context> contextProvider, Provider<RecordingDao> dataProvider) {
        return new GalleryPresenterFactory(module, contextProvider, dataProvider);
    }

    public static GalleryContractPresenter proxyProvideGalleryPresenter(
            AppModule instance, Context context, RecordingDao data) {
        return Preconditions.checkNotNull(instance.provideGalleryPresenter(context, data));
    }

    @Override
    public GalleryContractPresenter get() {
        // Both providers are asked again on every call.
        return proxyProvideGalleryPresenter(module, contextProvider.get(), dataProvider.get());
    }
}
