package com.solvino.luci.ui.tags

import com.solvino.luci.model.helpers.Analysis
import com.solvino.luci.ui.base.BasePresenter
import com.solvino.luci.ui.base.BaseView

interface TagsContract : BaseView {
  fun onTagsLoaded(tags: List<Analysis.LucidTag>)
}

abstract class TagsContractPresenter : BasePresenter<TagsContract>() {
  /** Loads every tag's stats and passes them to onTagsLoaded. */
  abstract fun start()
}
