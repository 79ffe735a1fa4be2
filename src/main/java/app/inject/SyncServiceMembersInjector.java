package app.inject;

import com.google.api.client.http.v_2;
import com.solvino.luci.background.SyncService;
import com.solvino.luci.model.sync.Titanic;

import app.drive.appdata.FileStore;
import app.repository.SyncRepository;
import app.ui.util.LucidLogger;

/**
 * injectRepository stores a SyncRepository in the jsonFactory field, and injectApi stores a
 * FileStore in syncer.
 */
public final class SyncServiceMembersInjector implements m5.a_2<SyncService> {
    public static void injectTransport(SyncService instance, v_2 httpTransport) {
        instance.httpTransport = httpTransport;
    }

    public static void injectRepository(SyncService instance, SyncRepository jsonFactory) {
        instance.jsonFactory = jsonFactory;
    }

    public static void injectLogger(SyncService instance, LucidLogger logger) {
        instance.logger = logger;
    }

    public static void injectApi(SyncService instance, FileStore syncer) {
        instance.syncer = syncer;
    }

    public static void injectTitanic(SyncService instance, Titanic titanic) {
        instance.titanic = titanic;
    }
}
