/*
 * Empty marker interface extended by view contracts such as AnalysisContract.View.
 */
package com.solvino.luci.ui.base;

public interface BaseView {
}
