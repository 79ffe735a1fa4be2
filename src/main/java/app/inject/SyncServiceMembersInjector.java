/*
 * Injects network, JSON, logging and sync collaborators into an existing SyncService. Each static
 * setter writes one field, with no null check and no required order.
 */
package app.inject;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.solvino.luci.background.SyncService;
import com.solvino.luci.model.sync.Titanic;

import app.drive.appdata.FileStore;
import app.ui.util.LucidLogger;

public final class SyncServiceMembersInjector {
    public static void injectTransport(SyncService instance, HttpTransport httpTransport) {
        instance.httpTransport = httpTransport;
    }

    public static void injectJsonFactory(SyncService instance, JsonFactory jsonFactory) {
        instance.jsonFactory = jsonFactory;
    }

    public static void injectLogger(SyncService instance, LucidLogger logger) {
        instance.logger = logger;
    }

    public static void injectSync(SyncService instance, FileStore syncer) {
        // The FileStore parameter is stored in the field named sync.
        instance.sync = syncer;
    }

    public static void injectTitanic(SyncService instance, Titanic titanic) {
        instance.titanic = titanic;
    }
}
