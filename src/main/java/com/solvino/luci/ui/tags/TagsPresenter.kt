/*
 * Reloads analysis data in the presenter's coroutine scope on start, then sends every tag to the
 * attached view.
 */
package com.solvino.luci.ui.tags

import android.content.Context
import com.solvino.luci.model.helpers.Analysis
import javax.inject.Inject
import kotlinx.coroutines.launch

class TagsPresenter @Inject constructor(
    private val context: Context,
    val analysis: Analysis
) : TagsContractPresenter() {

  private fun reload() {
    scope.launch {
      analysis.reload()
      // This runs after reload returns; the safe call skips delivery when no view is attached by
      // then.
      view?.onTagsLoaded(analysis.getAllTags())
    }
  }

  override fun start() {
    reload()
  }

}
