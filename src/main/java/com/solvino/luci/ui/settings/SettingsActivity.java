/*
 * Hosts the settings screen by wrapping the base context with the saved language before the
 * activity attaches, then placing a new SettingsFragment into the frame of the container layout.
 * The fragment is placed again on every resume, so returning to the screen rebuilds it.
 */
package com.solvino.luci.ui.settings;

import android.content.Context;
import android.os.Bundle;

import app.ui.util.LocaleContextWrapper;

import com.solvino.luci.R;
import com.solvino.luci.utils.libs.PermissionManager;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsActivity extends PermissionManager.PermissionActivity {
    private SettingsFragment settingsFragment;

    @Override
    protected void attachBaseContext(Context base) {
        Intrinsics.checkNotNullParameter(base, "base");
        // Wrapping before super runs means every resource this activity loads resolves in the
        // saved language.
        super.attachBaseContext(LocaleContextWrapper.companion.wrapWithSavedLanguage(base));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_container);
    }

    @Override
    protected void onResume() {
        super.onResume();
        settingsFragment = new SettingsFragment();
        // Replace leaves only one fragment in the frame, and the state-loss commit does not throw
        // if the activity's state was already saved.
        getFragmentManager().beginTransaction().replace(R.id.frameLayout, settingsFragment).commitAllowingStateLoss();
    }
}
