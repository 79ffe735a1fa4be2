package com.solvino.luci.ui.settings

import android.animation.Animator
import android.graphics.Color
import android.os.Bundle
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.ui.util.AnimatorCallback
import butterknife.BindView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.solvino.luci.R
import com.solvino.luci.ui.base.PlayStoreActivity
import com.solvino.luci.utils.UiUtils
import java.util.HashMap

/**
 * Activity that shows an introduction tutorial.
 */
class GuideActivity : PlayStoreActivity() {

    @BindView(R.id.appBar) lateinit var appBar: AppBarLayout
    @BindView(R.id.toolbar) lateinit var toolbar: Toolbar
    @BindView(R.id.logoAnimation) lateinit var logoAnimation: LottieAnimationView
    @BindView(R.id.viewPager) lateinit var viewPager: ViewPager
    @BindView(R.id.buttons) lateinit var buttons: FrameLayout
    @BindView(R.id.skip) lateinit var skip: FrameLayout
    @BindView(R.id.next) lateinit var next: FrameLayout
    @BindView(R.id.nextText) lateinit var nextText: TextView
    @BindView(R.id.skipText) lateinit var skipText: TextView

    /**
     * Buttons are pushed down by this amount to hide them. A translationY of 0 is the shown
     * position.
     */
    private val buttonOffset = UiUtils.dpToPx(80)

    /**
     * Lazy so that the intent is read only after the activity has it. A missing extra means false.
     */
    private val isWelcome: Boolean by lazy {
        intent?.extras.isWelcome()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_guide)
        if (isWelcome) {
            skip.translationY = buttonOffset
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
            // Without the welcome flow, a back arrow replaces skip.
            skip.visibility = View.GONE
        }
        val adapter = GuidePagerAdapter(viewPager)
        viewPager.adapter = adapter

        next.translationY = buttonOffset

        toolbar.setNavigationOnClickListener(::onBackClicked)
        skip.setOnClickListener(::onSkipClicked)
        next.setOnClickListener(::onNextClicked)

        if (isWelcome) {
            // The pager stays hidden until revealPager has moved it off to the right; the logo
            // animation's end handler then slides it back to 0.
            viewPager.visibility = View.INVISIBLE
            // Posted so that it runs after layout, when the pager's width is known.
            viewPager.post(::revealPager)
            logoAnimation.addAnimatorListener(object : AnimatorCallback {
                override fun onAnimationEnd(animation: Animator) {
                    // views may already be unbound when the animation ends
                    if (!this@GuideActivity::viewPager.isInitialized) return

                    logoAnimation.cancelAnimation()
                    logoAnimation.visibility = View.GONE
                    // Only a view that is still offset is animated, so a finished slide is never
                    // replayed.
                    if (viewPager.translationX > 0) {
                        viewPager.animate()
                                .translationX(0f)
                                .setInterpolator(FastOutSlowInInterpolator())
                                .setDuration(800)
                                .start()
                    }
                    // The delays of 900 ms for skip and 600 ms for next start both buttons while
                    // the 800 ms pager slide is still running, with next appearing first.
                    if (skip.translationY > 0) {
                        skip.animate()
                                .translationY(0f)
                                .setStartDelay(900)
                                .setInterpolator(FastOutSlowInInterpolator())
                                .setDuration(500)
                                .start()
                    }
                    if (next.translationY > 0) {
                        next.animate()
                                .translationY(0f)
                                .setStartDelay(600)
                                .setInterpolator(FastOutSlowInInterpolator())
                                .setDuration(500)
                                .start()
                    }
                }
            })
        } else {
            logoAnimation.cancelAnimation()
            logoAnimation.visibility = View.GONE
            if (next.translationY > 0) {
                next.animate()
                        .translationY(0f)
                        .setStartDelay(200)
                        .setInterpolator(FastOutSlowInInterpolator())
                        .setDuration(500)
                        .start()
            }
        }

        // make status bar transparent
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // Used with LAYOUT_FULLSCREEN so the content draws behind a see-through status bar.
        window.statusBarColor = Color.TRANSPARENT

        viewPager.currentItem = intent?.extras.getStartPage()
        // Requires startPage below the last page index, because the button label reads the title
        // of the page after it.
        nextText.text = getString(adapter.pages[intent?.extras.getStartPage() + 1].first)

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    // When the pager settles, only the current page's animation is handled. A drag
                    // reaches every live page.
                    ViewPager.SCROLL_STATE_IDLE -> adapter.playAnimationAt(viewPager.currentItem)
                    ViewPager.SCROLL_STATE_DRAGGING -> adapter.playAnimations()
                }
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Animates the button label and visibility changes made below.
                TransitionManager.beginDelayedTransition(buttons)
                if (isWelcome) {
                    if (position == viewPager.adapter!!.count - 1) {
                        nextText.setText(R.string.take_me_to_luci)
                    } else {
                        nextText.text = getString(adapter.pages[position + 1].first)
                    }
                } else {
                    // Outside welcome mode, the last page keeps its old label because the next
                    // button slides away there.
                    if (position != viewPager.adapter!!.count - 1) {
                        nextText.text = getString(adapter.pages[position + 1].first)
                    }
                }

                if (isWelcome) {
                    // In welcome mode, skip is shown only on the first page and slides away once
                    // the user moves past it.
                    if (position == 0) {
                        if (skip.translationY > 0) {
                            skip.animate()
                                    .translationY(0f)
                                    .setStartDelay(200)
                                    .setInterpolator(FastOutSlowInInterpolator())
                                    .setDuration(500)
                                    .start()
                        }
                    } else if (skip.translationY == 0f) {
                        skip.animate()
                                .translationY(buttonOffset)
                                .setStartDelay(200)
                                .setInterpolator(FastOutSlowInInterpolator())
                                .setDuration(500)
                                .start()
                    }
                } else {
                    // Outside welcome mode, next is hidden on the last page and brought back on
                    // any earlier page. The toolbar back arrow is the way out.
                    if (position == viewPager.adapter!!.count - 1) {
                        if (next.translationY == 0f) {
                            next.animate()
                                    .translationY(buttonOffset)
                                    .setStartDelay(200)
                                    .setInterpolator(FastOutSlowInInterpolator())
                                    .setDuration(500)
                                    .start()
                        }
                    } else {
                        if (next.translationY > 0) {
                            next.animate()
                                    .translationY(0f)
                                    .setStartDelay(200)
                                    .setInterpolator(FastOutSlowInInterpolator())
                                    .setDuration(500)
                                    .start()
                        }
                    }
                }
            }
        })
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onSkipClicked(view: View) {
        finish()
    }

    private fun onNextClicked(view: View) {
        // Next finishes on the last page; on any other page it advances after a 350 ms delay. Each
        // tap posts its own scroll.
        if (viewPager.currentItem == viewPager.adapter!!.count - 1) {
            finish()
        } else {
            viewPager.postDelayed(::scrollToNextPage, 350)
        }
    }

    private fun scrollToNextPage() {
        viewPager.setCurrentItem(viewPager.currentItem + 1, true)
    }

    private fun revealPager() {
        // A posted call can run after the views are unbound.
        if (!::viewPager.isInitialized) return

        viewPager.visibility = View.VISIBLE
        // Offsetting by the full width puts the pager just off-screen on the right.
        viewPager.translationX = viewPager.width.toFloat()
    }

    /**
     * Simple [PagerAdapter] for the [viewPager] to display the different pages.
     */
    private class GuidePagerAdapter(
        private val viewPager: ViewPager
    ) : PagerAdapter() {

        /**
         * Each entry holds a title string, a text string and an animation asset name. The array
         * order is the chapter order.
         */
        val pages = arrayOf(
                Triple(
                        R.string.getting_started,
                        R.string.getting_started_text,
                        "getting-started.json"
                ),
                Triple(
                        R.string.dream_recall,
                        R.string.dream_recall_text,
                        "journal.json"
                ),
                Triple(
                        R.string.reality_check,
                        R.string.reality_check_text,
                        "reality.json"
                ),
                Triple(
                        R.string.bedtime,
                        R.string.bedtime_text,
                        "bedtime.json"
                ),
                Triple(
                        R.string.wake_back_to_bed,
                        R.string.wake_back_to_bed_text,
                        "wake-to-bed.json"
                ),
                Triple(
                        R.string.stabilization,
                        R.string.stabilization_text,
                        "stabilize.json"
                ),
                Triple(
                        R.string.meditation,
                        R.string.meditation_text,
                        "meditation.json"
                ),
                Triple(
                        R.string.recording_your_sleep,
                        R.string.sleep_recorder_text,
                        "recorder_horiz.json"
                ),
                Triple(
                        R.string.patience,
                        R.string.patience_text,
                        "patience.json"
                )
        )

        /**
         * Keyed by page position. It holds only pages that are currently instantiated and use a
         * .json asset.
         */
        private val animations = HashMap<Int, LottieAnimationView>()

        private fun createPage(group: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(group.context)
            val view = inflater.inflate(R.layout.guide_page, group, false)
            val chapterNumber = view.findViewById<TextView>(R.id.chapterNumber)
            val chapterTitle = view.findViewById<TextView>(R.id.chapterTitle)
            val chapterDescription = view.findViewById<TextView>(R.id.chapterDescription)
            val chapterNext = view.findViewById<TextView>(R.id.chapterNext)
            val imageryContainer = view.findViewById<FrameLayout>(R.id.imageryContainer)
            val page = pages[position]

            // The chapter number is 1-based: position 2 shows 3.
            chapterTitle.text = String.format(
                    resolveString(R.string.chapter_number_title),
                    position + 1,
                    resolveString(page.first)
            )

            // For example, position 0 with nine pages shows 1 and 9.
            chapterNumber.text = String.format(
                    resolveString(R.string.x_of_y),
                    position + 1,
                    count
            )

            chapterDescription.text = resolveString(page.second)

            imageryContainer.removeAllViews()
            page.third.let {
                // Assets whose names do not end in .json leave the imagery container empty.
                if (it.endsWith(".json")) {
                    val animationView = LottieAnimationView(group.context)
                    animationView.setAnimation(it)
                    animationView.loop(true)
                    animationView.playAnimation()
                    imageryContainer.addView(animationView)
                    // Fades in over 300 ms, starting 100 ms after the page is created.
                    animationView.alpha = 0f
                    animationView.animate().setStartDelay(100).alpha(1f).setDuration(300).start()
                    // Set after addView, because the view only gets layout params once it has a
                    // parent.
                    animationView.layoutParams.height = UiUtils.dpToPx(240).toInt()
                    animationView.scaleType = ImageView.ScaleType.CENTER_CROP
                    animations[position] = animationView
                }
            }

            // The page adds itself to the container, as instantiateItem requires.
            group.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
            // Keeps animations limited to pages that still exist, so playAnimations never reaches
            // a destroyed page.
            animations.remove(position)
        }

        override fun getCount(): Int = pages.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return createPage(container, position)
        }

        /**
         * The page view itself is the key object, so identity is enough.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = obj === view

        fun resolveString(resource: Int): String {
            return viewPager.resources.getString(resource)
        }

        fun playAnimations() {
            animations.forEach {
                it.value.resumeAnimation()
            }
        }

        fun playAnimationAt(position: Int) {
            animations[position]?.playAnimation()
        }
    }

    /**
     * Helpers for [intent] arguments.
     */
    companion object ExtrasHelper {
        /**
         * The keys must match the ones read by isWelcome and getStartPage.
         */
        fun buildArgs(isWelcome: Boolean, startPage: Int = 0): Bundle {
            return Bundle().apply {
                putBoolean("isWelcome", isWelcome)
                putInt("startPage", startPage)
            }
        }

        /**
         * A null bundle or a missing key gives false.
         */
        fun Bundle?.isWelcome(): Boolean {
            return this?.getBoolean("isWelcome", false) ?: false
        }

        /**
         * A null bundle or a missing key gives page 0.
         */
        fun Bundle?.getStartPage(): Int {
            return this?.getInt("startPage", 0) ?: 0
        }
    }
}
