/*
 * Builds the tags presenter through AppModule.provideTagsPresenter from a Context and an Analysis,
 * both pulled from their providers on every get. The static proxy accepts the two values for
 * callers that already hold them.
 */
package luci.di;

import android.content.Context;
import com.solvino.luci.model.helpers.Analysis;
import com.solvino.luci.ui.tags.TagsContractPresenter;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provider for the tags presenter, fed by the context and Analysis providers.
 */
public final class TagsPresenterFactory implements Provider<TagsContractPresenter> {
    private final AppModule module;
    private final Provider<Context> contextProvider;
    private final Provider<Analysis> analysisProvider;

    public TagsPresenterFactory(AppModule module, Provider<Context> contextProvider, Provider<Analysis> analysisProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.analysisProvider = analysisProvider;
    }

    public static TagsPresenterFactory create(AppModule module, Provider<Context> contextProvider, Provider<Analysis> analysisProvider) {
        return new TagsPresenterFactory(module, contextProvider, analysisProvider);
    }

    public static TagsContractPresenter proxyProvideTagsPresenter(AppModule instance, Context context, Analysis analysis) {
        // A null from the module throws NullPointerException at this point.
        return Preconditions.checkNotNull(instance.provideTagsPresenter(context, analysis));
    }

    @Override
    public TagsContractPresenter get() {
        // The context is fetched before the Analysis, and no presenter is kept.
        return proxyProvideTagsPresenter(module, contextProvider.get(), analysisProvider.get());
    }
}
