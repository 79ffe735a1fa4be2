/*
 * Filters entries by query and by required tags, and supplies the view's initial tag filters.
 * search pairs each emission of allTagged with one getEntriesBySession(query) lookup and pushes
 * the filtered list to the view; attachView looks up each preset tag id and loads the full tag
 * list once.
 */
package com.solvino.luci.ui.search

import com.solvino.luci.model.entity.tags.Tag
import com.solvino.luci.model.entity.tags.Tagged
import app.dao.RecordingDao
import com.solvino.luci.utils.ioThread
import javax.inject.Inject

class SearchPresenter @Inject constructor(
  val data: RecordingDao
) : SearchContractPresenter() {

  override fun search(query: String, filters: List<Tag>) {
    data.allTagged()
      .flatMapSingle { filtered ->
        data.getEntriesBySession(query)
          .map { entries ->
            val entryFilters = Tagged()
            // keep only entries that carry every filter tag, ignoring deleted taggings
            entries.filter {
              // One Tagged probe is reused, with its ids overwritten before each comparison
              // against the loaded taggings.
              entryFilters.entryId = it.id
              // An empty filters list makes all() true, so every entry passes.
              filters.all { tag ->
                entryFilters.tagId = tag.id
                val match = filtered.firstOrNull { tagged -> entryFilters == tagged }
                match != null && !match.deleted
              }
            }
          }
      }
      .ioThread()
      .subscribe { view?.showEntries(it) }
  }

  override fun attachView(view: SearchView) {
    super.attachView(view)
    view.getFilterTagIds()?.let {
      it.forEach { tagId ->
        data.findTag(tagId)
          .ioThread()
          .subscribe { view.addTagFilter(it) }
      }
    }
    data.getAllTags()
      .firstElement()
      .ioThread()
      .subscribe { view.showTagFilters(it) }
  }

}
