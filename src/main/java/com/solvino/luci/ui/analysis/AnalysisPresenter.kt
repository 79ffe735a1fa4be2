/*
 * Loads all analysis results inside the presenter's coroutine scope and hands them to the view in
 * a fixed order. analysis.reload() runs first so the getters read fresh data, and animateIn comes
 * last so the fragment appears only once every section is filled. Each view call is skipped if
 * view is null.
 */
package com.solvino.luci.ui.analysis

import android.content.Context
import app.dao.RecordingDao
import com.solvino.luci.model.helpers.Analysis
import kotlinx.coroutines.launch

class AnalysisPresenter(
        val context: Context,
        val data: RecordingDao,
        val analysis: Analysis) : AnalysisContract.Presenter() {

    override fun reload() {
        scope.launch {
            analysis.reload()
            val tags = analysis.getMostLucidTags()
            val pairs = analysis.getTagPairs()
            val recent = analysis.getRecentLucidityScore()
            val lucidityOverTime = analysis.getLucidityByDay()
            val rememberOverTime = analysis.getRememberedByDay()

            view?.showLucidTags(tags)
            view?.showPairs(pairs)
            view?.showRecentLucidity(recent)
            view?.showLucidityOverTime(lucidityOverTime)
            view?.showRememberOverTime(rememberOverTime)
            view?.animateIn()
        }
    }
}
