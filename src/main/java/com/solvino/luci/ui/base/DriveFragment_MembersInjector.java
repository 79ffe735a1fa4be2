/*
 * Static setters that place an RxBus, an HTTP transport, a JSON factory and a FileStore into a
 * DriveFragment's fields.
 */
package com.solvino.luci.ui.base;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.solvino.luci.utils.RxBus;

import app.drive.appdata.FileStore;

public final class DriveFragment_MembersInjector {
    /**
     * Each setter writes one field directly with no null check, so these fields need package
     * access in DriveFragment.
     */
    public static void injectRxBus(DriveFragment instance, RxBus bus) {
        instance.bus = bus;
    }

    public static void injectHttpTransport(DriveFragment instance, HttpTransport httpTransport) {
        instance.httpTransport = httpTransport;
    }

    public static void injectJsonFactory(DriveFragment instance, JsonFactory jsonFactory) {
        instance.jsonFactory = jsonFactory;
    }

    /**
     * The FileStore is stored in the field named sync.
     */
    public static void injectSync(DriveFragment instance, FileStore sync) {
        instance.sync = sync;
    }
}
