/*
 * Provider that builds a drawing presenter on each get. It fetches a RecordingDao and a Context
 * from its providers and hands them to AppModule.provideDrawingPresenter, data first. The static
 * create and proxy methods let component code construct the factory or call the module directly,
 * with a null result rejected.
 */
package luci.di;

import android.content.Context;

import app.dao.RecordingDao;
import dagger.internal.Preconditions;
import com.solvino.luci.ui.drawing.DrawingContractPresenter;
import javax.inject.Provider;

public final class DrawingPresenterFactory implements Provider<DrawingContractPresenter> {
    private final AppModule module;
    private final Provider<RecordingDao> dataProvider;
    private final Provider<Context> contextProvider;

    public DrawingPresenterFactory(AppModule module,Provider<RecordingDao> dataProvider, Provider<Context> contextProvider) {
        this.module = module;
        this.dataProvider = dataProvider;
        this.contextProvider = contextProvider;
    }

    public static DrawingPresenterFactory create(AppModule module, Provider<RecordingDao> dataProvider, Provider<Context> contextProvider) {
        return new DrawingPresenterFactory(module, dataProvider, contextProvider);
    }

    public static DrawingContractPresenter proxyProvideDrawingPresenter(
            AppModule instance, RecordingDao data, Context context) {
        return Preconditions.checkNotNull(instance.provideDrawingPresenter(data, context));
    }

    @Override
    public DrawingContractPresenter get() {
        // Providers are queried in argument order, data first, each time get runs.
        return proxyProvideDrawingPresenter(module, dataProvider.get(), contextProvider.get());
    }
}
