/*
 * Provider for the calendar presenter. Its get takes a RecordingDao from its provider and passes
 * it to AppModule.provideCalendarPresenter, returning the result typed as BasePresenter. The
 * static create builds the factory, and the static proxy turns a null module result into an
 * exception.
 */
package luci.di;

import app.dao.RecordingDao;
import dagger.internal.Preconditions;
import com.solvino.luci.ui.base.BasePresenter;
import javax.inject.Provider;

public final class CalendarPresenterFactory implements Provider<BasePresenter> {
    private final AppModule module;
    private final Provider<RecordingDao> dataProvider;

    public CalendarPresenterFactory(AppModule module, Provider<RecordingDao> dataProvider) {
        this.module = module;
        this.dataProvider = dataProvider;
    }

    public static CalendarPresenterFactory create(AppModule module, Provider<RecordingDao> dataProvider) {
        return new CalendarPresenterFactory(module, dataProvider);
    }

    public static BasePresenter proxyProvideCalendarPresenter(AppModule instance, RecordingDao data) {
        return Preconditions.checkNotNull(instance.provideCalendarPresenter(data));
    }

    @Override
    public BasePresenter get() {
        return proxyProvideCalendarPresenter(module, dataProvider.get());
    }
}
