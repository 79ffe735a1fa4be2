/*
 * Provider that builds an analysis presenter on each get. It pulls a Context, a RecordingDao and
 * an Analysis from their providers and passes them to AppModule.provideAnalysisPresenter. The
 * static create and proxy methods let component code build the factory or call the module
 * directly. The proxy rejects a null result through Preconditions.checkNotNull.
 */
package luci.di;

import android.content.Context;

import com.solvino.luci.model.helpers.Analysis;
import com.solvino.luci.ui.analysis.AnalysisContract;

import app.dao.RecordingDao;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AnalysisPresenterFactory implements Provider<AnalysisContract.Presenter> {
    private final AppModule module;
    private final Provider<Context> contextProvider;
    private final Provider<RecordingDao> dataProvider;
    private final Provider<Analysis> analysisProvider;

    public AnalysisPresenterFactory(AppModule module, Provider<Context> contextProvider, Provider<RecordingDao> dataProvider, Provider<Analysis> analysisProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.dataProvider = dataProvider;
        this.analysisProvider = analysisProvider;
    }

    public static AnalysisPresenterFactory create(AppModule module, Provider<Context> contextProvider, Provider<RecordingDao> dataProvider, Provider<Analysis> analysisProvider) {
        return new AnalysisPresenterFactory(module, contextProvider, dataProvider, analysisProvider);
    }

    public static AnalysisContract.Presenter proxyProvideAnalysisPresenter(
            AppModule instance, Context context, RecordingDao data, Analysis analysis) {
        return Preconditions.checkNotNull(instance.provideAnalysisPresenter(context, data, analysis));
    }

    @Override
    public AnalysisContract.Presenter get() {
        // Each call asks every provider again and gets a new presenter from the module, which
        // constructs one per call.
        return proxyProvideAnalysisPresenter(module, contextProvider.get(), dataProvider.get(), analysisProvider.get());
    }
}
