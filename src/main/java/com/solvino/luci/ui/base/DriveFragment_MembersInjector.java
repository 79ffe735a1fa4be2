package com.solvino.luci.ui.base;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.solvino.luci.utils.RxBus;

import app.drive.appdata.FileStore;

/**
 * Each method sets one DriveFragment field directly; go by the field assigned, as method and
 * parameter names differ from it
 */
public final class DriveFragment_MembersInjector {
    public static void injectRxBus(DriveFragment instance, RxBus RxBus) {
        instance.bus = RxBus;
    }

    public static void injectCredential(DriveFragment instance, HttpTransport GoogleAccountCredential) {
        instance.httpTransport = GoogleAccountCredential;
    }

    public static void injectDriveHelper(DriveFragment instance, JsonFactory JsonFactory) {
        instance.jsonFactory = JsonFactory;
    }

    public static void injectSettings(DriveFragment instance, FileStore Settings) {
        instance.sync = Settings;
    }
}
