package com.solvino.luci.ui.search

import com.solvino.luci.model.entity.entries.Entry
import com.solvino.luci.model.entity.tags.Tag
import com.solvino.luci.ui.base.BasePresenter
import com.solvino.luci.ui.base.BaseView

interface SearchView : BaseView {
  fun showEntries(entries: List<Entry>)

  fun showTagFilters(tags: List<Tag>)

  fun addTagFilter(tag: Tag)

  /** The tag ids the screen was opened with, or null. */
  fun getFilterTagIds(): Array<String>?
}

abstract class SearchContractPresenter : BasePresenter<SearchView>() {
  /** Lists the entries matching query that carry every tag in filters. */
  abstract fun search(query: String, filters: List<Tag>)
}
