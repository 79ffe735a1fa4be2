/*
 * Loads and edits one tag for a TagContractView. attachView first subscribes to the tag lookup,
 * which fills showingTag, then in a coroutine reloads the analysis and pushes the pair list and
 * the lucid percentage. updateInfo pushes occurrence stats for a window of days. rename either
 * renames in place or merges into an existing tag with that name.
 */
package com.solvino.luci.ui.tag

import android.content.Context
import app.dao.RecordingDao
import app.ui.util.AppPreferences
import com.solvino.luci.model.entity.tags.Tag
import com.solvino.luci.model.entity.tags.Tagged
import com.solvino.luci.model.helpers.Analysis
import com.solvino.luci.model.helpers.ModelHelper
import com.solvino.luci.utils.applySchedulers
import kotlinx.coroutines.launch

class TagPresenter(
  private val context: Context,
  private val dataSource: RecordingDao,
  val analysis: Analysis
) : TagContractPresenter() {

  lateinit var showingTag: Tag

  override fun attachView(view: TagContractView) {
    super.attachView(view)
    this.updateTag()

    scope.launch {
      // Reloads before the queries so that the pair and percentage results come from fresh data.
      this@TagPresenter.analysis.reload()
      view.showPairs(this@TagPresenter.analysis.getTagPairsFor(view.getTagId()))
      view.showPercentages(this@TagPresenter.analysis.getTagStats(view.getTagId()).percentDreamsAreLucid)
    }
  }

  private fun updateTag() {
    this.addDisposable(dataSource.findTag(view!!.getTagId())
        .applySchedulers()
        .subscribe {
          showingTag = it
          view?.showTag(it)
        })
  }

  override fun updateInfo(daysBack: Int) {
      scope.launch {
          // first is the number of dreams with the tag and second the divisor; 5 and 20 give 0.25,
          // and a divisor of 0 gives 0 instead of dividing by zero.
          val stats = analysis.getOccurrencesOfTag(view!!.getTagId(), daysBack)
          view?.showDreamStats(
              percentage = if (stats.second != 0) stats.first / stats.second.toFloat() else 0f,
              dreamsWithTag = stats.first,
              coords = stats.third)
      }
  }

  override fun delete() {
    // Relies on showingTag having been set by updateTag's subscription; before that the lateinit
    // access throws.
    ModelHelper.deleteTag(dataSource, showingTag)
    AppPreferences.setLong(context, AppPreferences.lastEdited,
        System.currentTimeMillis())
    view?.close()
  }

  override fun rename(name: String) {
    // Blocks the calling thread until the lookup finishes.
    val existingTag = dataSource.findTagByName(name).blockingGet()
    // A match on the same id means the tag is being given its own name, so a plain update is
    // enough.
    if (existingTag == null || existingTag.id == showingTag.id) {
      dataSource.update(showingTag.copy(name = name))
      this.updateTag()
    } else {
      // A tag with this name already exists: move the dreams over to it, restoring it if deleted
      if (existingTag.deleted) {
        dataSource.update(existingTag.copy(deleted = false, modified = System.currentTimeMillis()))
      }
      // Entries are read before the old tag is deleted so that their links can be recreated on the
      // existing tag.
      val recordings = dataSource.getEntriesFor(this@TagPresenter.showingTag.id).blockingGet()
      ModelHelper.deleteTag(dataSource, showingTag)
      recordings.forEach {
        dataSource.insert(Tagged(
            entryId = it.id,
            tagId = existingTag.id))
      }
      this.view?.close()
    }
  }
}
