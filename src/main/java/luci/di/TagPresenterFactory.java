/*
 * Builds the tag presenter through AppModule.provideTagPresenter from a Context, a RecordingDao
 * and an Analysis, each pulled from its own provider on every get. The static proxy takes the
 * three values directly, and get only gathers them and delegates to it.
 */
package luci.di;

import android.content.Context;
import app.dao.RecordingDao;
import com.solvino.luci.model.helpers.Analysis;
import com.solvino.luci.ui.tag.TagContractPresenter;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provider for the tag presenter. The argument order is context, data, analysis, as
 * AppModule.provideTagPresenter expects.
 */
public final class TagPresenterFactory implements Provider<TagContractPresenter> {
    private final AppModule module;
    private final Provider<Context> contextProvider;
    private final Provider<RecordingDao> dataProvider;
    private final Provider<Analysis> analysisProvider;

    public TagPresenterFactory(AppModule module, Provider<Context> contextProvider, Provider<RecordingDao> dataProvider, Provider<Analysis> analysisProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.dataProvider = dataProvider;
        this.analysisProvider = analysisProvider;
    }

    public static TagPresenterFactory create(AppModule module, Provider<Context> contextProvider, Provider<RecordingDao> dataProvider, Provider<Analysis> analysisProvider) {
        return new TagPresenterFactory(module, contextProvider, dataProvider, analysisProvider);
    }

    public static TagContractPresenter proxyProvideTagPresenter(AppModule instance, Context context, RecordingDao data, Analysis analysis) {
        // checkNotNull throws NullPointerException if the module hands back null.
        return Preconditions.checkNotNull(instance.provideTagPresenter(context, data, analysis));
    }

    @Override
    public TagContractPresenter get() {
        // Arguments are evaluated left to right, so the context is fetched first, then the dao,
        // then the Analysis, and nothing is cached between calls.
        return proxyProvideTagPresenter(module, contextProvider.get(), dataProvider.get(), analysisProvider.get());
    }
}
