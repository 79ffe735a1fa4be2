/*
 * Builds the objects that the factories in this package hand out: the application, an event bus, a
 * Gson that skips fields marked Exclude, a file logger and a Titanic. The logger and Titanic
 * receive the application context rather than the Application itself. Titanic also needs the
 * recording DAO, Gson and logger, so those must be obtainable before it is built.
 */
package app.di;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solvino.luci.model.sync.Titanic;
import com.solvino.luci.utils.App;
import com.solvino.luci.utils.RxBus;

import app.dao.RecordingDao;
import app.ui.util.LucidLogger;

public final class AppModule {
    public final Application provideApplication() {
        return App.Companion.getApplication();
    }

    public final RxBus provideRxBus() {
        // Each call creates a separate bus instance.
        return new RxBus();
    }

    public final Gson provideGson() {
        // Gson applies the strategy in both directions, so Exclude-marked fields are neither
        // written to nor read from JSON.
        Gson gson = new GsonBuilder().setExclusionStrategies(new GsonExclusionStrategy()).create();
        return gson;
    }

    public final LucidLogger provideLogger(Application application) {
        Context appContext = application.getApplicationContext();
        String fileName = LucidLogger.getDefaultFileName();
        return new LucidLogger(appContext, fileName);
    }

    public final Titanic provideTitanic(
            Application application,
            RecordingDao dataSource,
            Gson gson,
            LucidLogger logger
    ) {
        Context appContext = application.getApplicationContext();
        return new Titanic(appContext, dataSource, gson, logger);
    }
}
