/*
 * Shows the screen that lists all tags. inject builds the dependency component, which supplies the
 * presenter and adapter, then registers the presenter with this fragment as its view.
 * onStartedFragment sets up the toolbar, the list and the listeners. Each onResume starts the
 * presenter, which later calls onTagsLoaded to hand the tags to the adapter. The horizontal picker
 * switches the adapter's sort order in place.
 */
package com.solvino.luci.ui.tags

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.solvino.luci.R
import com.solvino.luci.model.helpers.Analysis.LucidTag
import com.solvino.luci.ui.base.BaseFragment
import com.solvino.luci.ui.search.SearchActivity
import com.solvino.luci.ui.search.SearchFragment
import com.solvino.luci.ui.tag.TagActivity
import com.solvino.luci.ui.tag.TagFragment
import com.solvino.luci.ui.views.HorizontalPickerView
import com.solvino.luci.utils.App
import luci.di.AppModule
import javax.inject.Inject
import listeners.RecordListener

class TagsFragment : BaseFragment(), TagsContract {

  @Inject
  lateinit var presenter: TagsContractPresenter

  @Inject
  lateinit var adapter: AllTagsAdapter

  @BindView(R.id.toolbar)
  lateinit var toolbar: Toolbar
  @BindView(R.id.recyclerView)
  lateinit var recyclerView: RecyclerView
  @BindView(R.id.picker)
  lateinit var picker: HorizontalPickerView

  override fun inject() {
    App.appComponent.componentBuilder()
        .setModule(AppModule(activity!!)).build()
        .injectTagsFragment(this)
    // This must follow injection because presenter is only set by the line above.
    addPresenter(presenter, this)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_tags, container, false)
  }

  override fun onResume() {
    super.onResume()
    // Reloading on every resume refreshes the statistics after returning from a tag or search
    // screen.
    presenter.start()
  }

  override fun onStartedFragment() {
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
    toolbar.setNavigationOnClickListener { activity?.finish() }
    toolbar.title = getResources().getString(R.string.tags)

    recyclerView.adapter = adapter
    recyclerView.layoutManager = LinearLayoutManager(context)

    adapter.clickListener = object : RecordListener {
      override fun onRecordClicked(position: Int) {
        // The position indexes adapter.tags, the sorted list the rows were bound from, so it
        // resolves to the tag that was tapped.
        startActivity(Intent(activity, TagActivity::class.java).putExtras(TagFragment.createArguments(adapter.tags[position].tag)))
      }
    }

    // A row click opens the tag detail screen, while this separate open-tag action opens search
    // filtered by the tag id.
    adapter.tagSelectedListener = { t -> startActivity(Intent(activity, SearchActivity::class.java).putExtras(SearchFragment.createArgs(t.tag.id))) }

    picker.clickListener = { position ->
      val sort = when (position) {
        0 -> AllTagsAdapter.Sort.A_Z
        1 -> AllTagsAdapter.Sort.DREAMS
        2 -> AllTagsAdapter.Sort.RECENT
        3 -> AllTagsAdapter.Sort.LUCIDITY
        else -> throw Exception("Unknown sort button")
      }
      adapter.sort = sort
    }
  }

  override fun onTagsLoaded(tags: List<LucidTag>) {
    // The adapter's setter applies the current sort, so a sort chosen on the picker survives a
    // reload.
    adapter.tags = tags
  }
}
