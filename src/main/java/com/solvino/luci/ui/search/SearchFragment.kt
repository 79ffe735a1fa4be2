/*
 * Shows journal entries that match a typed query and a set of selected tags, with a horizontal
 * strip of tag filters above the list. inject() registers the presenter with this view, and the
 * presenter answers through showEntries, showTagFilters and addTagFilter. Every search passes the
 * current text and tagFilterAdapter.selectedTags, the one list that both the filter strip and the
 * presenter read. Typing goes through the debouncer before it searches, while restores, resumes
 * and added tags search at once.
 */
package com.solvino.luci.ui.search

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.OnTextChanged
import com.solvino.luci.R
import com.solvino.luci.model.entity.entries.Entry
import com.solvino.luci.model.entity.tags.Tag
import com.solvino.luci.ui.base.EntryLayoutManager
import com.solvino.luci.ui.base.JournalListFragment
import com.solvino.luci.ui.journal.JournalAdapter
import com.solvino.luci.utils.App
import luci.di.AppModule
import app.ui.util.Debouncer
import app.ui.util.LucidLogger
import javax.inject.Inject

class SearchFragment : JournalListFragment(), SearchView {

  @Inject lateinit var presenter: SearchContractPresenter
  @Inject lateinit var adapter: JournalAdapter
  @Inject lateinit var tagFilterAdapter: TagFilterAdapter
  @Inject lateinit var logger: LucidLogger

  @BindView(R.id.recyclerView) lateinit var recyclerView: RecyclerView
  @BindView(R.id.searchText) lateinit var searchText: EditText
  @BindView(R.id.tagFilter) lateinit var tagFilter: RecyclerView
  @BindView(R.id.toolbar) lateinit var toolbar: Toolbar

  private val searchDebouncer = Debouncer()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_search, container, false)
  }

  companion object {
    /**
     * Builds the arguments that getFilterTagIds reads back under the same "tags" key; the values
     * are tag ids, and the presenter looks each one up separately.
     */
    fun createArgs(vararg tags: String): Bundle {
      val bundle = Bundle()
      bundle.putStringArray("tags", tags)
      return bundle
    }
  }

  override fun getListAdapter(): JournalAdapter {
    return adapter
  }

  override fun getListView(): RecyclerView {
    return recyclerView
  }

  /**
   * Null when the fragment has no arguments or no "tags" entry, in which case no tag is moved to
   * the front or preselected.
   */
  override fun getFilterTagIds(): Array<String>? {
    return arguments?.getStringArray("tags")
  }

  override fun showEntries(entries: List<Entry>) {
    // toMutableList gives the adapter its own copy of the list; scrolling to 0 shows the top of
    // the new results.
    adapter.entries = entries.toMutableList()
    adapter.scheduleFadeIn()
    recyclerView.scrollToPosition(0)
  }

  override fun showTagFilters(tags: List<Tag>) {
    tagFilter.visibility = if (tags.isNotEmpty()) View.VISIBLE else View.GONE

    // Sorts by name first, so the loop below lifts the filter tags ahead of an already sorted
    // rest.
    val tagList = ArrayList(tags.sortedWith(TagNameComparator()))
    val filterTags = getFilterTagIds()

    // we should move any of the filter tags to the 'top' of the list
    filterTags?.forEach { tagId ->
      val index = tagList.indexOfFirst { it.id == tagId }
      // Each filter tag goes to index 0 in turn, so the last id ends first: filters [a, b] over
      // [a, b, c] give [b, a, c]. An id that matches no tag, such as a deleted one, is skipped.
      if (index >= 0) tagList.add(0, tagList.removeAt(index))
    }

    tagFilterAdapter.setTags(tagList)
  }

  fun close() {
    activity?.finish()
  }

  override fun addTagFilter(tag: Tag) {
    // if it isn't already added
    val list = tagFilterAdapter.selectedTags
    // Membership uses Tag equality, so a tag equal to one already selected causes no change and no
    // new search.
    if (!list.contains(tag)) {
      list.add(tag)
      tagFilterAdapter.notifyDataSetChanged()

      // search again to include the new tag
      presenter.search(searchText.text.toString(), tagFilterAdapter.selectedTags)
    }
  }

  /**
   * activity!! throws if the fragment has no activity yet; addPresenter comes after injection
   * because presenter is an unset lateinit until then.
   */
  override fun inject() {
    App.appComponent
      .componentBuilder()
      .setModule(AppModule(activity!!))
      .build()
      .injectSearchFragment(this)

    addPresenter(presenter, this)
  }

  override fun onRestoreState(state: Bundle) {
    // The text is restored first so the search below uses it.
    searchText.setText(state.getString("query", ""))

    val tags = state.getSerializable("selectedTags")
    // The is check confirms only an ArrayList, so its elements are taken to be Tag; with no saved
    // list the selection is left as it was and no search runs here.
    if (tags != null && tags is ArrayList<*>) {
      tagFilterAdapter.selectedTags.clear()
      tagFilterAdapter.selectedTags.addAll(tags as ArrayList<Tag>)
      tagFilterAdapter.notifyDataSetChanged()
      presenter.search(searchText.text.toString(), tagFilterAdapter.selectedTags)
    }
  }

  override fun onResume() {
    super.onResume()

    // Runs on each resume with the current text and selection, so the list is rebuilt whenever the
    // fragment returns to the foreground.
    presenter.search(searchText.text.toString(), tagFilterAdapter.selectedTags)
  }

  override fun onSaveState(outState: Bundle) {
    // These keys must match the ones onRestoreState reads.
    outState.putString("query", searchText.text.toString())
    outState.putSerializable("selectedTags", tagFilterAdapter.selectedTags)
  }

  override fun onStartedFragment() {
    super.onStartedFragment()
    adapter.clickListener = this
    EntryLayoutManager(context!!, adapter).attachTo(recyclerView)
    recyclerView.adapter = adapter
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
    toolbar.setNavigationOnClickListener { close() }

    // This first search always uses an empty query, whatever searchText holds.
    presenter.search("", tagFilterAdapter.selectedTags)

    tagFilter.adapter = tagFilterAdapter
    tagFilter.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
    // Any change to the tag selection reruns searched with the current text, through the same
    // debounce as typing.
    tagFilterAdapter.setTagsListener { searched(searchText.text) }
  }

  @OnTextChanged
  fun searched(editable: Editable) {
    val query = editable.toString()
    // query is captured before the debounced block, so a delayed run still uses this change's
    // text; selectedTags is read only when the block runs.
    searchDebouncer.debounce { presenter.search(query, tagFilterAdapter.selectedTags) }
    // Set at once, outside the debounce, so the adapter sees the new query before the new results
    // arrive.
    adapter.query = query
  }
}
