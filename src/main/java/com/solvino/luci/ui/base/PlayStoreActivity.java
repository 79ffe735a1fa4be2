/*
 * Activity base that applies the saved language to its context, checks the install source on
 * create, and binds Butter Knife views whenever a layout resource is set. The Unbinder from
 * setContentView is kept so onDestroy can release the bindings.
 */
package com.solvino.luci.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import app.ui.util.LocaleContextWrapper;
import app.ui.util.ViewUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import kotlin.jvm.internal.Intrinsics;

public class PlayStoreActivity extends TaskDescriptionActivity {
  private Unbinder unbinder;

  protected void attachBaseContext(Context base) {
    Intrinsics.checkNotNullParameter(base, "base");
    // Wrapping the base context here makes resource lookups in the activity use the stored locale.
    super.attachBaseContext(LocaleContextWrapper.companion.wrapWithSavedLanguage(base));
  }

  public final Unbinder getUnbinder() {
    return this.unbinder;
  }

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ViewUtils viewUtils = ViewUtils.INSTANCE;
    Context appContext = this.getApplicationContext();
    if (!viewUtils.isInstalledFromPlayStore(appContext)) {
      // The installer package name can be null, and the concatenation then prints null.
      String text = "This app wasn't installed from the play store. Please reinstall it from the play store. " + this.getPackageManager().getInstallerPackageName(this.getPackageName());
      // A duration of 1 is Toast.LENGTH_LONG.
      Toast.makeText((Context)this, (CharSequence)text, 1).show();
      // Crashes the app a second after the toast is shown
      (new Handler()).postDelayed(() -> {
        throw new NotPlayStoreException();
      }, 1000L);
    }

  }

  protected void onDestroy() {
    super.onDestroy();
    Unbinder localUnbinder = this.unbinder;
    if (localUnbinder != null) {
      localUnbinder.unbind();
    }

  }

  /**
   * Only this int overload binds, so a layout set through a View argument gets no bindings and no
   * Unbinder.
   */
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    this.unbinder = ButterKnife.bind(this);
  }

  public final void setUnbinder(Unbinder unbinder) {
    this.unbinder = unbinder;
  }
}
