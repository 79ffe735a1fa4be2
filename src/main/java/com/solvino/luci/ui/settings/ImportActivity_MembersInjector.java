package com.solvino.luci.ui.settings;

import app.dao.RecordingDao;
import com.google.gson.Gson;

/**
 * Each method sets one field directly, so those fields cannot be private. injectDao sets data.
 */
public final class ImportActivity_MembersInjector {
    public static void injectDao(ImportActivity instance, RecordingDao data) {
        instance.data = data;
    }

    public static void injectGson(ImportActivity instance, Gson gson) {
        instance.gson = gson;
    }
}
