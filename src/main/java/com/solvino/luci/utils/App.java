/*
 * Keeps process-wide static references to the running Application and its dependency graph.
 * attachBaseContext first stores the instance, then builds the AppComponent from the generated
 * Dagger builder and stores it through Companion. Companion's getters only read those static
 * fields, so they return null if called before attachBaseContext has run.
 */
package com.solvino.luci.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.di.AppComponent;
import app.di.DaggerAppComponent;

/**
 * Encapsulates the application
 */
public final class App extends Application {

  public static final Companion Companion = new Companion(null);

  public static AppComponent appComponent;
  @SuppressLint("StaticFieldLeak")
  public static Application application;

  private final void initComponent() {
    AppComponent build = DaggerAppComponent.builder().build();
    Companion.setAppComponent(build);
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    App.Companion.setApplication(this);
    initComponent();
  }

  public final static class Companion {
    private Companion() {}

    /**
     * The only constructor reachable from outside; the static Companion field calls it with a null
     * marker, and it simply delegates to the private constructor.
     */
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final AppComponent getAppComponent() {
      AppComponent appComponent = App.appComponent;
      return appComponent;
    }

    public final Application getApplication() {
      Application application = App.application;
      return application;
    }

    /**
     * Dereferences the stored Application, so calling this before attachBaseContext throws a
     * NullPointerException instead of returning null.
     */
    public final Context getAppContext() {
      Context applicationContext = this.getApplication().getApplicationContext();
      return applicationContext;
    }

    public final void setAppComponent(AppComponent appComponent) {
      App.appComponent = appComponent;
    }

    public final void setApplication(Application application) {
      App.application = application;
    }
  }
}
