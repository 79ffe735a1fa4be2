/*
 * Shows statistics for one tag, whose id comes from the fragment arguments: a lucid/not-lucid
 * split bar, a graph of occurrences over a chosen range, and a ranked list of tag pairs. The
 * fragment is the view for TagContractPresenter, and the presenter answers through the show
 * methods. inject builds the component and registers the presenter. onStartedFragment wires the
 * toolbar, range picker and bar colours, then fires the picker with index 0 so the 30-day stats
 * load at once. Rename and delete go through dialogs to the presenter, which may close the hosting
 * activity.
 */
package com.solvino.luci.ui.tag

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import butterknife.BindView
import com.solvino.luci.R
import com.solvino.luci.model.entity.tags.Tag
import com.solvino.luci.model.helpers.Analysis
import com.solvino.luci.ui.base.BaseFragment
import com.solvino.luci.ui.search.SearchActivity
import com.solvino.luci.ui.search.SearchFragment
import com.solvino.luci.ui.views.HorizontalPickerView
import com.solvino.luci.ui.views.LucidTagLayoutView
import com.solvino.luci.ui.views.graphs.LineGraph
import com.solvino.luci.utils.App
import com.solvino.luci.utils.UiUtils
import luci.di.AppModule

class TagFragment : BaseFragment(), TagContractView {

  @BindView(R.id.percentLucid) lateinit var percentLucid: TextView
  @BindView(R.id.percentNotLucid) lateinit var percentNotLucid: TextView
  @BindView(R.id.percentLucidInner) lateinit var percentLucidInner: TextView
  @BindView(R.id.percentNotLucidInner) lateinit var percentNotLucidInner: TextView
  @BindView(R.id.barLucid) lateinit var barLucid: View
  @BindView(R.id.barNotLucid) lateinit var barNotLucid: View
  @BindView(R.id.pairList) lateinit var pairList: LinearLayout
  @BindView(R.id.title) lateinit var title: TextView
  @BindView(R.id.toolbar) lateinit var toolbar: Toolbar
  @BindView(R.id.picker) lateinit var picker: HorizontalPickerView
  @BindView(R.id.graph) lateinit var graph: LineGraph
  @BindView(R.id.dreamCount) lateinit var dreamCount: TextView
  @BindView(R.id.dreamPercentage) lateinit var dreamPercentage: TextView
  @BindView(R.id.expandTags) lateinit var expandTags: FrameLayout

  lateinit var presenter: TagContractPresenter

  /**
   * Throws if the arguments are missing or lack "tagId"; createArguments is what supplies that
   * key.
   */
  override fun getTagId() = this.arguments?.getString("tagId", null)!!

  override fun close() {
    this.activity?.finish()
  }

  override fun showDreamStats(
    coords: List<Pair<Long, Int>>,
    dreamsWithTag: Int,
    percentage: Float
  ) {
    // Each pair becomes one graph point, with the Long as the x value and the count as the y
    // value.
    val points = ArrayList(coords.map { LineGraph.Line.LinePoint(it.first, it.second.toDouble()) })
    this.graph.updateLines(arrayListOf(
      LineGraph.Line(Color.WHITE, points, true)
    ), 0.0, 6.0)
    this.dreamCount.text = this.resources.getString(R.string.dreams_with_this_tag, dreamsWithTag)
    // The percentage arrives as a fraction, so 0.25 is scaled to 25 before it is formatted.
    this.dreamPercentage.text = this.resources.getString(
      R.string.percent_of_dreams,
      Math.round(percentage * 100)
    )
  }

  override fun showTag(tag: Tag) {
    this.title.text = tag.name
  }

  override fun showPairs(pairs: List<Analysis.TagPair>) {
    // Clears earlier rows so repeated calls replace the list instead of appending to it.
    this.pairList.removeAllViews()

    pairs.forEachIndexed { i, it ->
      val v = LucidTagLayoutView(this.context!!)
      v.setTitleText("${it.tag1.name} & ${it.tag2.name}")
      // Rank numbers start at 1 and follow the order of the given list.
      v.setNumberText((i + 1).toString())
      v.setSubtitleText(this.resources
          .getString(R.string.appear_in_dreams_together, it.count))
      // Tapping a row opens search with the ids of both tags in the pair.
      v.openTagListener = {
        this.startActivity(Intent(this.activity, SearchActivity::class.java)
            .putExtras(SearchFragment.createArgs(it.tag1.id, it.tag2.id)))
      }
      this.pairList.addView(v)
    }
  }

  override fun showPercentages(percent: Double) {
    // percent is on a 0–100 scale; rounding first keeps both labels summing to 100, so 72.6 shows
    // 73 lucid and 27 not lucid.
    val rounded = Math.round(percent)
    this.percentLucid.text = this.resources.getString(R.string.percent_lucid, rounded)
    this.percentNotLucid.text = this.resources.getString(R.string.percent_not_lucid, 100 - rounded)
    this.percentLucidInner.text = this@TagFragment.percentLucid.text
    this.percentNotLucidInner.text = this@TagFragment.percentNotLucid.text
    // Deferred with post so it runs after layout, when the parent's width has been measured and is
    // not still 0.
    this.barLucid.post {
      this.updateBarWidths(percent)
    }
  }

  override fun inject() {
    (App.appComponent.componentBuilder()
        .setModule(AppModule(this.requireActivity()))
        .build()
        .injectTagFragment(this))
    // The component fills the lateinit presenter, so this registration must come after injection
    // or the access throws.
    this.addPresenter(this.presenter, this)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.fragment_tag, container, false)
  }

  override fun onStartedFragment() {
    this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
    this.toolbar.setNavigationOnClickListener { this.onBackClick() }
    this.toolbar.inflateMenu(R.menu.tag)
    this.toolbar.setOnMenuItemClickListener { this.onMenuItemSelected(it) }
    // Picker indices 0, 1 and 2 select 30, 180 and 365 days back; any other index does nothing.
    this.picker.clickListener = {
      when (it) {
        0 -> this.presenter.updateInfo(30)
        1 -> this.presenter.updateInfo(180)
        2 -> this.presenter.updateInfo(365)
      }
    }
    // SRC_IN tints only the drawn pixels of each background, so the bar shapes stay and only their
    // colour changes.
    this.barLucid.background.setColorFilter(
      this.resources.getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN)
    this.barNotLucid.background.setColorFilter(
      this.resources.getColor(R.color.lucid_none), PorterDuff.Mode.SRC_IN)
    // Invokes the listener by hand so the 30-day range loads before the user touches the picker.
    this.picker.clickListener?.invoke(0)
    this.expandTags.setOnClickListener { this.onExpandTagsClick() }
  }

  private fun onMenuItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      R.id.rename -> {
        val dialogView = LayoutInflater.from(this.requireContext())
            .inflate(R.layout.dialog_input, null)
        val edittext: EditText = dialogView.findViewById(R.id.editText)
        // Prefills the dialog with the title currently shown, which showTag set from the tag name.
        edittext.setText(this.title.text.toString())
        edittext.requestFocus()
        // The raw text is passed as entered; the presenter handles a name that another tag already
        // uses.
        AlertDialog.Builder(this.context, R.style.AlertDialogTheme)
            .setTitle(R.string.rename_tag)
            .setView(dialogView)
            .setPositiveButton(R.string.rename) { _, _ ->
              this.presenter.rename(edittext.text.toString())
            }
            .setNegativeButton(R.string.cancel) { _, _ ->
            }
            .setCancelable(true)
            .show()
      }
      R.id.delete -> {
        AlertDialog.Builder(this.context, R.style.AlertDialogTheme)
            .setTitle(R.string.are_you_sure)
            .setMessage(R.string.would_you_like_to_delete_this_tag)
            .setPositiveButton(R.string.delete) { _, _ ->
              this.presenter.delete()
            }
            .setNegativeButton(R.string.cancel) { _, _ ->
            }
            .setCancelable(true)
            .show()
      }
    }
    // Reports every item as handled, including ids not matched above.
    return true
  }

  // Splits the parent's width between the two bars and shifts the inner labels accordingly
  private fun updateBarWidths(percent: Double) {
    // Example: a parent 400 px wide at 25 percent gives the lucid bar 100 px and the other bar 300
    // px.
    val barWidth = (this.barLucid.parent as View).width.toDouble()
    this.barLucid.layoutParams.width = (barWidth * (percent / 100)).toInt()
    // Reassigning the same params object makes the view request a new layout with the changed
    // width.
    this.barLucid.layoutParams = this.barLucid.layoutParams

    this.barNotLucid.layoutParams.width = (barWidth * (1 - (percent / 100))).toInt()
    this.barNotLucid.layoutParams = this.barNotLucid.layoutParams

    // Margin is 16 dp minus the other bar's width; if 16 dp is 48 px and the not-lucid bar is 300
    // px, the margin end is -252 px.
    val notLucidExtraMargin = UiUtils.dpToPx(16) - barWidth * (1 - (percent / 100))
    (this.percentLucidInner.layoutParams as FrameLayout.LayoutParams)
        .marginEnd = notLucidExtraMargin.toInt()
    this.percentLucidInner.layoutParams = this.percentLucidInner.layoutParams

    val lucidExtraMargin = UiUtils.dpToPx(16) - barWidth * (percent / 100)
    (this.percentNotLucidInner.layoutParams as FrameLayout.LayoutParams)
        .marginEnd = lucidExtraMargin.toInt()
    this.percentNotLucidInner.layoutParams = this.percentNotLucidInner.layoutParams
  }

  private fun onBackClick() {
    this.activity?.finish()
  }

  private fun onExpandTagsClick() {
    // Opens search for this tag alone, unlike the pair rows, which pass two ids.
    this.startActivity(Intent(this.activity, SearchActivity::class.java)
        .putExtras(SearchFragment.createArgs(this.getTagId())))
  }

  companion object {

    /**
     * Writes the tag id under the same key that getTagId reads.
     */
    fun createArguments(tag: Tag): Bundle {
      return Bundle().apply {
        putString("tagId", tag.id)
      }
    }
  }
}
