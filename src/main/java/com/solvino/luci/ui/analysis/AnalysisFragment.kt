/*
 * Shows the dream-analysis screen: the presenter pushes results in through the
 * AnalysisContract.View methods, and each show method fills its own part of the layout. On start
 * the content is hidden and shifted down, and animateIn later slides it into place once the
 * presenter has delivered every section. Every onResume asks the presenter to reload, so the
 * list-filling methods clear old rows before adding new ones. Taps on rows and buttons open other
 * activities, and touches on either graph toggle the scroll view's intercept flag.
 */
package com.solvino.luci.ui.analysis

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import butterknife.BindView
import butterknife.OnClick
import com.solvino.luci.R
import com.solvino.luci.model.helpers.Analysis
import com.solvino.luci.ui.base.BaseFragment
import com.solvino.luci.ui.search.SearchActivity
import com.solvino.luci.ui.search.SearchFragment
import com.solvino.luci.ui.settings.GuideActivity
import com.solvino.luci.ui.tag.TagActivity
import com.solvino.luci.ui.tag.TagFragment
import com.solvino.luci.ui.tags.TagsActivity
import com.solvino.luci.ui.views.CustomScrollView
import com.solvino.luci.ui.views.LucidTagLayoutView
import com.solvino.luci.ui.views.MeterView
import com.solvino.luci.ui.views.graphs.LineGraph
import com.solvino.luci.utils.App
import com.solvino.luci.utils.UiUtils
import luci.di.AppModule
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import javax.inject.Inject

class AnalysisFragment : BaseFragment(), AnalysisContract.View {

    @BindView(R.id.lucidityGraph) lateinit var lucidityGraph: LineGraph
    @BindView(R.id.rememberGraph) lateinit var rememberGraph: LineGraph
    @BindView(R.id.meter) lateinit var meter: MeterView
    @BindView(R.id.toolbar) lateinit var toolbar: Toolbar
    @BindView(R.id.recentDescription) lateinit var recentDescription: TextView
    @BindView(R.id.expandTags) lateinit var expandTags: FrameLayout
    @BindView(R.id.pairList) lateinit var pairList: LinearLayout
    @BindView(R.id.tagList) lateinit var tagList: LinearLayout
    @BindView(R.id.coordinatorLayout) lateinit var coordinatorLayout: CoordinatorLayout
    @BindView(R.id.scrollView) lateinit var scrollView: CustomScrollView
    @BindView(R.id.learnMore) lateinit var learnMore: TextView

    @Inject lateinit var presenter: AnalysisContract.Presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_analysis, container, false)
    }

    /**
     * Starts fully transparent and 32dp lower; animateIn reverses both, so the content stays
     * invisible until the presenter has finished filling it.
     */
    override fun onStartedFragment() {
        coordinatorLayout.alpha = 0f
        coordinatorLayout.translationY = UiUtils.dpToPx(32).toFloat()

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolbar.setNavigationOnClickListener {
            activity?.finish()
        }

        // One callback is shared by both graphs: any event other than UP or CANCEL passes true to
        // setIntercept, and the end of a gesture passes false again.
        val callback: (MotionEvent) -> Unit = {
            if (it.action == MotionEvent.ACTION_CANCEL || it.action == MotionEvent.ACTION_UP) {
                scrollView.setIntercept(false)
            } else {
                scrollView.setIntercept(true)
            }
        }

        lucidityGraph.touchCallback = callback
        rememberGraph.touchCallback = callback
    }

    @OnClick(R.id.expandTags) fun expandTagsClick() {
        startActivity(Intent(activity, TagsActivity::class.java))
    }

    @OnClick(R.id.learnMore) fun learnModeClick() {
        startActivity(Intent(activity, GuideActivity::class.java))
    }

    /**
     * Two animators run at once: the first drives the meter's appear progress from 0 to 1 over one
     * second. The second waits 600ms, then sweeps the shown value from 0 to recent with overshoot.
     * Its duration scales with the score, so 0.5 gives 600ms and 0 gives a zero-length animation.
     */
    override fun showRecentLucidity(recent: Double) {
        val inAnimator = ValueAnimator
                .ofFloat(0f, 1f)
                .setDuration(1000)
        inAnimator.interpolator = FastOutSlowInInterpolator()
        inAnimator.addUpdateListener {
            val num = it.animatedValue as Float
            // Update callbacks fire later, from the animator. The isInitialized check skips the
            // call instead of throwing if meter has not been assigned.
            if (this::meter.isInitialized) {
                meter.setAnimateInProgress(num)
            }
        }
        inAnimator.start()

        val animator = ValueAnimator
                .ofFloat(0f, recent.toFloat())
                .setDuration((recent * 1200).toLong())
        animator.interpolator = OvershootInterpolator(2.5f)
        animator.addUpdateListener {

            val animatedValue = it.animatedValue as Float
            if (this::meter.isInitialized) {
                meter.setShowValue(animatedValue)
            }

        }
        animator.startDelay = 600
        animator.start()

        // The comparisons are strict, so a score of exactly 0.30 gets the "slightly" text and
        // exactly 0.10 gets the "haven't been lucid" text.
        recentDescription.setText(
                when {
                    recent > 0.55 -> R.string.you_have_been_extremely_lucid_lately
                    recent > 0.30 -> R.string.you_have_been_moderately_lucid_lately
                    recent > 0.10 -> R.string.you_have_been_slightly_lucid_lately
                    else -> R.string.you_havent_been_lucid_lately
                })
    }

    /**
     * Clearing first keeps repeated reloads from stacking duplicate rows. Rank numbers are 1-based
     * in list order, and the open listener searches for dreams with both tag ids.
     */
    override fun showPairs(pairs: List<Analysis.TagPair>) {
        pairList.removeAllViews()
        pairs.forEachIndexed { index, item ->
            val view = LucidTagLayoutView(context!!)
            view.setTitleText("${item.tag1.name} & ${item.tag2.name}")
            view.setNumberText((index + 1).toString())
            view.setSubtitleText(resources.getString(R.string.appear_in_dreams_together, item.count))
            view.openTagListener = {
                startActivity(Intent(activity, SearchActivity::class.java).putExtras(SearchFragment.createArgs(item.tag1.id, item.tag2.id)))
            }
            pairList.addView(view)
        }
    }

    override fun showLucidTags(tags: List<Analysis.LucidTag>) {
        tagList.removeAllViews()

        // The rows are built the same way as the pairs. A tap on the row itself opens that tag's
        // screen, while the open listener runs a search filtered by the tag's id.
        tags.forEachIndexed { index, tag ->

            val view = LucidTagLayoutView(context!!)

            view.setTitleText(tag.tag.name)
            view.setNumberText((index + 1).toString())
            // The spread operator passes the subtitle array as varargs, so it can be one line or
            // three.
            view.setSubtitleText(*getFormattedTagSubtitles(tag))
            view.setOnClickListener {
                startActivity(Intent(activity, TagActivity::class.java)
                        .putExtras(TagFragment.createArguments(tag.tag)))
            }

            view.openTagListener = {
                startActivity(Intent(activity, SearchActivity::class.java)
                        .putExtras(SearchFragment.createArgs(tag.tag.id)))
            }
            tagList.addView(view)
        }
    }

    /**
     * Each (time, count) pair becomes one point of a single white line, with the count widened to
     * Double. 0 and 6 are passed as the trailing bounds arguments.
     */
    override fun showLucidityOverTime(coordinates: List<Pair<Long, Int>>) {
        lucidityGraph.updateLines(arrayListOf(LineGraph.Line(Color.WHITE, ArrayList(coordinates.map {
            LineGraph.Line.LinePoint(it.first, it.second.toDouble())
        }), true)),
                0.toDouble(), 6.toDouble())
    }

    /**
     * Built the same way as the lucidity graph, but from the per-day remembered counts.
     */
    override fun showRememberOverTime(coordinates: List<Pair<Long, Int>>) {
        rememberGraph.updateLines(arrayListOf(LineGraph.Line(Color.WHITE, ArrayList(coordinates.map {
            LineGraph.Line.LinePoint(it.first, it.second.toDouble())
        }), true)),
                0.toDouble(), 6.toDouble())
    }

    /**
     * A tag with an empty id gets only the generic tags string. Any other tag gets three lines:
     * its recent frequency, its lucid percentage and its dream count.
     */
    private fun getFormattedTagSubtitles(tag: Analysis.LucidTag): Array<String> {

        if (tag.tag.id.isEmpty()) {
            return arrayOf(context!!.resources.getString(R.string.tags))
        }

        return Array(3) {
            when (it) {
                // recentFrequency is a fraction and is scaled before rounding, so 0.237 shows as
                // 24. percentDreamsAreLucid is rounded without scaling.
                0 -> context!!.resources.getString(R.string.percent_of_recent_dreams, Math.round(tag.recentFrequency * 100))
                1 -> context!!.resources.getString(R.string.percent_of_dreams_are_lucid, Math.round(tag.percentDreamsAreLucid))
                2 -> context!!.resources.getString(R.string.dreams_with_this_tag, tag.dreams)
                else -> ""
            }
        }
    }

    /**
     * Undoes the offset set in onStartedFragment over 250ms. The presenter calls it last, after
     * every section has been filled.
     */
    override fun animateIn() {
        coordinatorLayout.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(250)
                .setInterpolator(FastOutSlowInInterpolator())
                .start()
    }

    /**
     * Reloads on every resume, including returns from the activities this screen opens.
     */
    override fun onResume() {
        super.onResume()
        presenter.reload()
    }

    /**
     * The component is built around the host activity, and activity!! throws if the fragment is
     * not attached. presenter is a lateinit filled by injectAnalysisFragment, so addPresenter has
     * to come after injection.
     */
    override fun inject() {
        App.appComponent
                .componentBuilder()
                .setModule(AppModule(activity!!))
                .build()
                .injectAnalysisFragment(this)
        addPresenter(presenter, this)
    }
}
