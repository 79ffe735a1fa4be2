package com.solvino.luci.ui.tag

import com.solvino.luci.model.entity.tags.Tag
import com.solvino.luci.model.helpers.Analysis
import com.solvino.luci.ui.base.BasePresenter
import com.solvino.luci.ui.base.BaseView

interface TagContractView : BaseView {
  fun getTagId(): String

  fun close()

  fun showDreamStats(coords: List<Pair<Long, Int>>, dreamsWithTag: Int, percentage: Float)

  fun showTag(tag: Tag)

  fun showPairs(pairs: List<Analysis.TagPair>)

  fun showPercentages(percent: Double)
}

abstract class TagContractPresenter : BasePresenter<TagContractView>() {
  /** Shows the tag's dreams over the last daysBack days. */
  abstract fun updateInfo(daysBack: Int)

  abstract fun delete()

  /** Renames the tag, or merges it into the tag that already has this name. */
  abstract fun rename(name: String)
}
