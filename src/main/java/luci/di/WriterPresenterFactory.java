/*
 * Builds the writer presenter through AppModule.provideWriterPresenter from a RecordingDao, a
 * Context and a LucidLogger, each taken from its provider on every get. get gathers the three and
 * passes them to the static proxy, which callers that already hold the values can use directly.
 */
package luci.di;

import android.content.Context;
import app.dao.RecordingDao;
import app.ui.util.LucidLogger;
import app.writer.WriterContractPresenter;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Provider for the writer presenter. The argument order is data, context, logger, as
 * AppModule.provideWriterPresenter expects.
 */
public final class WriterPresenterFactory implements Provider<WriterContractPresenter> {
    private final AppModule module;
    private final Provider<RecordingDao> dataProvider;
    private final Provider<Context> contextProvider;
    private final Provider<LucidLogger> loggerProvider;

    public WriterPresenterFactory(AppModule module, Provider<RecordingDao> dataProvider, Provider<Context> contextProvider, Provider<LucidLogger> loggerProvider) {
        this.module = module;
        this.dataProvider = dataProvider;
        this.contextProvider = contextProvider;
        this.loggerProvider = loggerProvider;
    }

    public static WriterPresenterFactory create(AppModule module, Provider<RecordingDao> dataProvider, Provider<Context> contextProvider, Provider<LucidLogger> loggerProvider) {
        return new WriterPresenterFactory(module, dataProvider, contextProvider, loggerProvider);
    }

    public static WriterContractPresenter proxyProvideWriterPresenter(AppModule instance, RecordingDao data, Context context, LucidLogger logger) {
        // checkNotNull turns a null from the module into a NullPointerException.
        return Preconditions.checkNotNull(instance.provideWriterPresenter(data, context, logger));
    }

    @Override
    public WriterContractPresenter get() {
        // Left-to-right evaluation asks dataProvider first, then contextProvider, then
        // loggerProvider, and nothing is cached between calls.
        return proxyProvideWriterPresenter(module, dataProvider.get(), contextProvider.get(), loggerProvider.get());
    }
}
