/*
 * Base for fragments that list journal entries in a RecyclerView and open WriterActivity with a
 * shared-element transition. A click passes the entry's extras and maps the clicked view to
 * "background" and the navigation bar to its system name. When the writer returns RESULT_OK with
 * an "id" extra, onActivityReenter stores that id and postpones the enter transition. A one-shot
 * layout listener then highlights the entry and resumes the transition, while the exit
 * shared-element callback remaps "background" to the entry's current item view. Animated images
 * registered through addAnimatedImage start on resume and stop shortly after a pause.
 */
package com.solvino.luci.ui.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.app.SharedElementCallback
import androidx.core.util.Pair
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.solvino.luci.model.entity.entries.Entry
import com.solvino.luci.ui.journal.JournalAdapter
import com.solvino.luci.ui.writer.WriterActivity
import com.solvino.luci.ui.writer.WriterFragment
import com.solvino.luci.utils.UiUtils
import listeners.EntryClickListener

abstract class JournalListFragment : BaseFragment(), EntryClickListener {

  /**
   * Each view's drawable must be an AnimatedVectorDrawableCompat and its tag an AnimationCallback,
   * or the casts in onResume and stopAnimations throw.
   */
  private val imageViews = ArrayList<ImageView>()
  abstract fun getListAdapter(): JournalAdapter?
  abstract fun getListView(): RecyclerView?

  private var entryId: String? = null

  private fun stopAnimations() {
    imageViews.forEach {
      val drawable = it.drawable as AnimatedVectorDrawableCompat
      drawable.clearAnimationCallbacks()
      drawable.stop()
    }
  }

  @SuppressLint("RestrictedApi")
  protected fun startWriterTransition(
    extras: Bundle?,
    backgroundView: View
  ) {
    val navigationBar = activity!!
      .findViewById<View>(android.R.id.navigationBarBackground)
    val pairs = ArrayList<Pair<View, String>>().apply {
      // If the activity has no navigation bar background view, only the background pair is shared.
      navigationBar?.also { add(Pair(it, "android:navigation:background")) }
      add(Pair(backgroundView, "background"))
    }
    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
      activity!!,
      *pairs.toTypedArray()
    )
    val intent = Intent(
      activity,
      WriterActivity::class.java
    )
    extras?.also { intent.putExtras(it) }
    // The writer is started from the activity with request code 0, so its result goes to the
    // activity rather than to this fragment.
    activity!!.startActivityForResult(
      intent,
      0,
      options.toBundle()
    )
  }

  fun addAnimatedImage(imageView: ImageView) {
    this.imageViews.add(imageView)
  }

  override fun onActivityReenter(
    resultCode: Int,
    data: Intent
  ) {
    super.onActivityReenter(
      resultCode,
      data
    )
    if (resultCode != Activity.RESULT_OK) return
    entryId = data.getStringExtra("id")
    // Without a list there is nothing to highlight, so the id is dropped and the transition runs
    // without postponement.
    if (getListView() == null) {
      entryId = null
    }
    if (entryId == null) return
    // This stays postponed until PostponedLayoutListener calls startPostponedEnterTransition after
    // the next layout.
    activity?.postponeEnterTransition()
    getListAdapter()?.scheduleFadeIn()
    getListView()?.also {
      it.viewTreeObserver.addOnGlobalLayoutListener(PostponedLayoutListener(
        it,
        this@JournalListFragment
      ))
    }
  }

  override fun onPause() {
    super.onPause()
    // Animations stop 300 ms after the pause, not at once, unless the fragment has resumed since.
    UiUtils.postDelayed(300) { if (!isResumed) stopAnimations() }
  }

  override fun onResume() {
    super.onResume()
    // The callback is registered again on each resume; stopAnimations clears callbacks, so
    // registrations do not pile up across pause and resume.
    imageViews.forEach {
      val drawable = it.drawable as AnimatedVectorDrawableCompat
      drawable.registerAnimationCallback(it.tag as Animatable2Compat.AnimationCallback)
      drawable.start()
    }
  }

  open fun onTransitionEnd() {
    // open for implementation
  }

  override fun onStartedFragment() {
    activity?.setExitSharedElementCallback(object : SharedElementCallback() {
      override fun onMapSharedElements(
        names: MutableList<String>,
        sharedElements: MutableMap<String, View>
      ) {
        // With no returning id, the default mapping from the launch pairs is kept.
        if (entryId == null) return
        // The item view is looked up again because the holder that was clicked may have been
        // recycled. If none is found, the old mapping stays.
        val view = getListAdapter()?.findViewHolder(entryId!!)?.itemView
        if (view != null) {
          sharedElements.put(
            "background",
            view
          )
        }
        // Clearing the id keeps later exits on the default mapping.
        entryId = null
      }

      override fun onSharedElementEnd(
        names: MutableList<String>?,
        sharedElements: MutableList<View>?,
        sharedElementSnapshots: MutableList<View>?
      ) {
        super.onSharedElementEnd(
          names,
          sharedElements,
          sharedElementSnapshots
        )
        onTransitionEnd()
      }
    })
  }

  override fun onItemClicked(
    position: Int,
    vararg views: View
  ) {
    // This requires a non-null adapter, at least one view with the background first, and an Entry
    // at that position.
    startWriterTransition(
      WriterFragment.forEntry(getListAdapter()!!.entries[position] as Entry),
      views[0]
    )
  }

  // Highlights the returning entry once the list has been laid out, then resumes the transition
  class PostponedLayoutListener(
    private val view: View,
    private val fragment: JournalListFragment
  ) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
      // Removing the listener first makes it fire once, even though layout passes repeat.
      view.viewTreeObserver.removeOnGlobalLayoutListener(this)
      if (fragment.entryId != null) {
        fragment.getListAdapter()?.highlight(fragment.entryId!!)
        fragment.getListAdapter()?.fadeInHighlighted()
      }
      fragment.activity?.startPostponedEnterTransition()
    }
  }
}
