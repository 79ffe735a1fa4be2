/*
 * inject builds the component, fills presenter and adapter, and hands the presenter and this view
 * to addPresenter. onStartedFragment then attaches the adapter and sets its two callbacks.
 * showFavourites passes each new list to the adapter.
 */
package com.solvino.luci.ui.record.favourites

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.solvino.luci.R
import com.solvino.luci.model.entity.recording.RecordingActivity
import com.solvino.luci.ui.base.BaseFragment
import com.solvino.luci.ui.record.listen.ListenActivity
import com.solvino.luci.ui.record.listen.ListenFragment
import com.solvino.luci.utils.App
import luci.di.AppModule

/**
 * The favourite recordings of every session. A row opens its session at that recording; its
 * heart takes it off the favourites.
 */
class RecordFavouritesFragment : BaseFragment(), RecordFavouritesContractView {

  /**
   * Filled by the inject call below; being lateinit, reading it earlier throws.
   */
  lateinit var presenter: RecordFavouritesContractPresenter

  lateinit var adapter: RecordingFavouritesAdapter

  @BindView(R.id.recyclerView)
  lateinit var recyclerView: RecyclerView

  override fun inject() {
    App.appComponent.componentBuilder()
        .setModule(AppModule(activity!!))
        .build()
        .injectRecordFavouritesFragment(this)
    addPresenter(presenter, this)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
      inflater.inflate(R.layout.recycler_view_with_width, container, false)

  override fun onStartedFragment() {
    recyclerView.layoutManager = LinearLayoutManager(context)
    recyclerView.adapter = adapter
    // A row tap opens the listen screen; an unfavourite tap goes to the presenter.
    adapter.onActivityClick = { openActivity(it) }
    adapter.onUnfavourite = { presenter.unfavourite(it) }
  }

  override fun showFavourites(activities: List<RecordingActivity>) {
    adapter.setActivities(activities)
  }

  private fun openActivity(activity: RecordingActivity) {
    // requireActivity throws if detached; the extras carry both the session id and the recording
    // id.
    startActivity(Intent(requireActivity(), ListenActivity::class.java)
        .putExtras(ListenFragment.createArguments(activity.sessionId, activity.id)))
  }
}
