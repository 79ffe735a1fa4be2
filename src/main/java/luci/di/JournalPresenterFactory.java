/*
 * Provider for the journal presenter. Its get pulls a Context, a RecordingDao and a Titanic
 * instance from their providers and passes them in that order to
 * AppModule.provideJournalPresenter, where the Titanic arrives as the sync updater. The static
 * create and proxy methods follow the same shape as the other factories here, and the proxy
 * rejects a null presenter through Preconditions.checkNotNull.
 */
package luci.di;

import android.content.Context;

import com.solvino.luci.model.sync.Titanic;

import app.dao.RecordingDao;
import dagger.internal.Preconditions;
import com.solvino.luci.ui.journal.JournalContractPresenter;
import javax.inject.Provider;

public final class JournalPresenterFactory implements Provider<JournalContractPresenter> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<RecordingDao> dataProvider;

  private final Provider<Titanic> titanicProvider;

  public JournalPresenterFactory(AppModule module, Provider<Context> contextProvider,
      Provider<RecordingDao> dataProvider, Provider<Titanic> titanicProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.dataProvider = dataProvider;
    this.titanicProvider = titanicProvider;
  }

  @Override
  public JournalContractPresenter get() {
    return proxyProvideJournalPresenter(module, contextProvider.get(), dataProvider.get(), titanicProvider.get());
  }

  public static JournalPresenterFactory create(AppModule module, Provider<Context> contextProvider,
      Provider<RecordingDao> dataProvider, Provider<Titanic> titanicProvider) {
    return new JournalPresenterFactory(module, contextProvider, dataProvider, titanicProvider);
  }

  public static JournalContractPresenter proxyProvideJournalPresenter(AppModule instance,
      Context context, RecordingDao data, Titanic syncUpdater) {
    return Preconditions.checkNotNull(instance.provideJournalPresenter(context, data, syncUpdater));
  }
}
