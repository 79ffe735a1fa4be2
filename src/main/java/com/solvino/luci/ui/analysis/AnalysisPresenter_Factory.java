/*
 * Dagger factory for AnalysisPresenter, which needs a Context, a RecordingDao and an Analysis
 * helper. get resolves all three providers on every call and passes them to newInstance, so each
 * get builds a new presenter.
 */
package com.solvino.luci.ui.analysis;

import android.content.Context;

import com.solvino.luci.model.helpers.Analysis;

import app.dao.RecordingDao;

import javax.inject.Provider;

public final class AnalysisPresenter_Factory implements Provider<AnalysisPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<RecordingDao> dataProvider;

  private final Provider<Analysis> analysisProvider;

  public AnalysisPresenter_Factory(Provider<Context> contextProvider,
      Provider<RecordingDao> dataProvider, Provider<Analysis> analysisProvider) {
    this.contextProvider = contextProvider;
    this.dataProvider = dataProvider;
    this.analysisProvider = analysisProvider;
  }

  @Override
  public AnalysisPresenter get() {
    return newInstance(contextProvider.get(), dataProvider.get(), analysisProvider.get());
  }

  public static AnalysisPresenter_Factory create(Provider<Context> contextProvider,
      Provider<RecordingDao> dataProvider, Provider<Analysis> analysisProvider) {
    return new AnalysisPresenter_Factory(contextProvider, dataProvider, analysisProvider);
  }

  /**
   * Calls the constructor directly, for callers that already hold the three dependencies.
   */
  public static AnalysisPresenter newInstance(Context context, RecordingDao data,
      Analysis analysis) {
    return new AnalysisPresenter(context, data, analysis);
  }
}
