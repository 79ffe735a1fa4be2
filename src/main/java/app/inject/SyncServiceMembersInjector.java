package app.inject;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.solvino.luci.background.SyncService;
import com.solvino.luci.model.sync.Titanic;

import app.drive.appdata.FileStore;
import app.ui.util.LucidLogger;

/**
 * injectRepository stores the JsonFactory in the jsonFactory field, and injectApi stores the
 * FileStore in sync.
 */
public final class SyncServiceMembersInjector {
    public static void injectTransport(SyncService instance, HttpTransport httpTransport) {
        instance.httpTransport = httpTransport;
    }

    public static void injectRepository(SyncService instance, JsonFactory jsonFactory) {
        instance.jsonFactory = jsonFactory;
    }

    public static void injectLogger(SyncService instance, LucidLogger logger) {
        instance.logger = logger;
    }

    public static void injectApi(SyncService instance, FileStore syncer) {
        instance.sync = syncer;
    }

    public static void injectTitanic(SyncService instance, Titanic titanic) {
        instance.titanic = titanic;
    }
}
