/*
 * Dagger members injector that sets an AnalysisFragment's presenter field. injectMembers asks the
 * Provider once per call and hands the result to the static injectPresenter.
 */
package com.solvino.luci.ui.analysis;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AnalysisFragment_MembersInjector implements MembersInjector<AnalysisFragment> {
  private final Provider<AnalysisContract.Presenter> presenterProvider;

  public AnalysisFragment_MembersInjector(
      Provider<AnalysisContract.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<AnalysisFragment> create(
      Provider<AnalysisContract.Presenter> presenterProvider) {
    return new AnalysisFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(AnalysisFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Writes the field directly, so presenter must be non-private in AnalysisFragment, which sits in
   * the same package.
   */
  public static void injectPresenter(AnalysisFragment instance,
      AnalysisContract.Presenter presenter) {
    instance.presenter = presenter;
  }
}
