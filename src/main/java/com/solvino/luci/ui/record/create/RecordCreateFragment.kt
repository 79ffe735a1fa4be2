/*
 * Runs the sleep-recorder screen. The record button starts or stops RecordService, and
 * setRecording switches the app bar, labels, tabs and button between their idle and recording
 * looks using staggered animations. onStartedFragment sets up the toolbar menu, the two-tab pager,
 * the PulsingRecordDrawable background and the bus subscription. setRecording casts
 * appBar.background to that drawable, so it expects onStartedFragment to have run first. The
 * `recording` flag is shared by the click handler, the delayed callbacks, the polling runnable and
 * the bus handler, and they re-read it so late callbacks skip work after a toggle. onOffsetChanged
 * turns app bar collapse progress into label scaling, fading and sliding, and keeps the pulse
 * centred on the button.
 */
package com.solvino.luci.ui.record.create

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import butterknife.BindView
import butterknife.OnClick
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.solvino.luci.R
import com.solvino.luci.background.RecordService
import com.solvino.luci.ui.base.BaseFragment
import com.solvino.luci.ui.record.favourites.RecordFavouritesFragment
import com.solvino.luci.ui.record.list.RecordListFragment
import com.solvino.luci.ui.settings.GuideActivity
import com.solvino.luci.ui.views.BottomSheetBuilder
import com.solvino.luci.ui.views.EllipsisTickTextView
import com.solvino.luci.ui.views.PulsingRecordDrawable
import com.solvino.luci.ui.views.helpers.RTLViewPager
import com.solvino.luci.utils.App
import com.solvino.luci.utils.ColorManager
import com.solvino.luci.utils.RxBus
import com.solvino.luci.utils.UiUtils
import com.solvino.luci.utils.libs.PermissionManager
import app.ui.util.AppPreferences
import app.ui.util.ViewUtils
import adapters.RtlAdapter
import listeners.RecordListener
import io.reactivex.disposables.CompositeDisposable
import luci.di.AppModule
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

class RecordCreateFragment :
    BaseFragment(),
    ImportContractView,
    RecordListener,
    AppBarLayout.OnOffsetChangedListener {

    /**
     * lateinit; filled by the component's injectRecordCreateFragment call in inject(), just before
     * addPresenter reads it.
     */
    lateinit var presenter: ImportContractPresenter
    /**
     * Observed in onStartedFragment, where only STOP_RECORDING actions reach the UI.
     */
    lateinit var bus: RxBus

    /**
     * Bound from fragment_record by ButterKnife; setRecording uses tabLayout's isInitialized check
     * to tell whether binding has happened.
     */
    @BindView(R.id.toolbar) lateinit var toolbar: Toolbar
    @BindView(R.id.appBar) lateinit var appBar: AppBarLayout
    @BindView(R.id.controlTitle) lateinit var controlTitle: EllipsisTickTextView
    @BindView(R.id.controlDescription) lateinit var controlDescription: TextView
    @BindView(R.id.controlMiniDescription) lateinit var controlMiniDescription: TextView
    @BindView(R.id.recordButton) lateinit var recordButton: ImageView
    @BindView(R.id.tabLayout) lateinit var tabLayout: TabLayout
    @BindView(R.id.viewPager) lateinit var viewPager: RTLViewPager

    /**
     * The state last applied by setRecording. Delayed tint callbacks and the polling runnable read
     * it to skip stale work, and the bus handler only resets the UI while it is true.
     */
    private var recording = false
    /**
     * Holds the bus subscription from onStartedFragment and is disposed in onDestroy.
     */
    private val disposables = CompositeDisposable()
    /**
     * LinearInterpolator returns its input unchanged, so in onOffsetChanged descriptionAlpha and
     * descriptionTransX both equal the raw progress.
     */
    private val fadeInterpolator = LinearInterpolator()
    private val slideInterpolator = LinearInterpolator()

    /**
     * Handles controlling the state of the view
     */
    fun setRecording(recording: Boolean) {
        // Returns quietly if views are not bound yet, leaving the flag untouched.
        if (!::tabLayout.isInitialized) return
        // Stored before any callback is queued, so callbacks that run later see the newest state.
        this.recording = recording

        // do the animation for main button

        recordButton.setImageResource(
            if (recording) R.drawable.record_to_stop_anim
            else R.drawable.stop_to_record_anim
        )

        // colors for the recording and idle states
        val dark = resources.getColor(R.color.dark_background)
        val darkInput = resources.getColor(R.color.dark_background_input)
        val cyan = resources.getColor(R.color.cyan)
        val domTextColor = if (recording) dark else Color.WHITE
        // 180 of 255 alpha keeps about 70% of the input colour's opacity for secondary text while
        // recording.
        val subTextColor = if (recording) ColorManager.withAlpha(darkInput, 180)
        else resources.getColor(R.color.settings_summary)

        // animate appbar background
        if (recording) {
            (appBar.background as PulsingRecordDrawable).startPulsing()
        } else {
            (appBar.background as PulsingRecordDrawable).stopPulsing()
        }

        // animate the statusbar color
        if (recording) {
            // Recording uses a darkened cyan over 250 ms; going idle uses animateStatusBarColor's
            // default duration.
            animateStatusBarColor(ColorManager.darkenColor(resources.getColor(R.color.cyan), 20), duration = 250)
        } else {
            animateStatusBarColor(resources.getColor(R.color.dark_background))
        }

        // animate the navigation icon color
        toolbar.getNavigationIcon()?.also {
            // While recording the icon goes from white to dark; when idle it goes from dark to
            // white, matching domTextColor.
            UiUtils.animateDrawableColor(
                it,
                if (recording) Color.WHITE else dark,
                domTextColor
            )
        }

        // background of the record button
        if (recording) {
            UiUtils.animateDrawableColor(recordButton.background, cyan, Color.WHITE)
        } else {
            // The return to cyan is delayed 350 ms; the white icon tint below follows at 450 ms.
            UiUtils.animateDrawableColor(
                drawable = recordButton.background,
                from = Color.WHITE,
                to = cyan,
                delay = 350
            )
        }

        // the record button icon color
        if (recording) {
            recordButton.setColorFilter(cyan, PorterDuff.Mode.SRC_IN)
        } else {
            // Re-checks the flag because the user may start recording again within 450 ms; without
            // it, the idle white tint would overwrite the cyan recording tint.
            UiUtils.postDelayed(450) {
                if (!this.recording) recordButton.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
            }
        }

        // the tabs
        if (recording) {
            // The indicator is hidden after 250 ms; the binding check covers the view being gone
            // by then.
            UiUtils.postDelayed(250) {
                if (::tabLayout.isInitialized) tabLayout.setSelectedTabIndicatorHeight(0)
            }
        } else {
            // Going idle restores the 2dp indicator at once.
            tabLayout.setSelectedTabIndicatorHeight(UiUtils.dpToPx(2).toInt())
        }

        // the description labels
        if (recording) {
            controlDescription.setText(R.string.tap_the_button_to_stop_long)
            controlMiniDescription.setText(R.string.tap_the_button_to_stop_short)
            controlTitle.start()

            // poll the service to show how long until the recording begins
            val logSessionHandler = Handler()
            // Polls every 2 s. It stops when the fragment is detached, the title is unbound or
            // recording has ended, and it stops for good once the service reports no time left.
            // With remaining = 90,000 ms it shows ceil(1.5) = 2 minutes; with null it uses
            // maxSessionMillis, so 1,800,000 ms shows 30; at 0 or below it shows the recording
            // label and does not repost.
            logSessionHandler.post(object : Runnable {
                override fun run() {
                    if (isDetached) return
                    if (!this@RecordCreateFragment::controlTitle.isInitialized) return
                    if (!this@RecordCreateFragment.recording) return
                    val remaining = RecordService.remainingMillis
                    if (remaining == null) {
                        val minutes = ceil(
                            RecordService.maxSessionMillis.toDouble() / (60 * 1000)
                        ).toInt()
                        controlTitle.setBaseText(resources.getString(R.string.recording_will_be_begin, minutes))
                        logSessionHandler.postDelayed(this, 2000)
                    } else if (remaining > 0) {
                        val minutes = ceil(remaining.toDouble() / (60 * 1000)).toInt()
                        controlTitle.setBaseText(resources.getString(R.string.recording_will_be_begin, minutes))
                        logSessionHandler.postDelayed(this, 2000)
                    } else {
                        controlTitle.setBaseText(R.string.recording)
                    }
                }
            })
        } else {
            controlDescription.setText(R.string.tap_the_button_to_record_your_sleep_long)
            controlMiniDescription.setText(R.string.tap_the_button_to_record_your_sleep_short)
            controlTitle.setBaseText(R.string.sleep_recorder)
            controlTitle.stop()
        }

        // Title, descriptions and tabs (below) fade to the colours chosen above for the new state.
        UiUtils.animateTextColor(controlTitle, domTextColor)
        UiUtils.animateTextColor(controlDescription, subTextColor)
        UiUtils.animateTextColor(controlMiniDescription, subTextColor)

        // the tab colors
        UiUtils.animateTabTextColors(tabLayout, subTextColor, domTextColor)


        // tell the drawable to do the morph icon
        ((recordButton.drawable as? Animatable) ?: null).let {
            // Starts the morph drawable set by setImageResource at the top of this method;
            // drawables that are not Animatable are skipped.
            it?.start()
        }
    }

    /**
     * RecordListener callback that does nothing on this screen.
     */
    override fun onPositionChanged(position: Int) {}

    /**
     * Will also do everything required to start/stop the associated recording service
     */
    @OnClick(R.id.recordButton)
    @SuppressLint("CheckResult")
    fun clickRecordButton() {
        // Decides by the service's own running state rather than the local flag.
        if (RecordService.isRunning) {
            // we are recording already, so we need to stop it
            setRecording(false)
            // The UI switches at once, and the service stops 500 ms later; if the fragment has
            // lost its activity by then, nothing is stopped.
            UiUtils.postDelayed(500) { activity?.let { RecordService.stopRecording(it) } }
        } else {
            // we aren't recording, so lets try and do that. start with prerequisites
            (activity as PermissionManager.PermissionManagerProvider)
                .getPermissionManager()
                .checkAnyOfPermissions(arrayOf(Manifest.permission.RECORD_AUDIO))
                .subscribe { granted ->
                    if (granted && !RecordService.isRunning) {
                        // isRunning is checked again because the permission result arrives
                        // asynchronously, so a service started meanwhile is not started a second
                        // time.
                        setRecording(true)
                        UiUtils.postDelayed(500) { activity?.let { RecordService.startRecording(it) } }
                    } else if (!granted) {
                        // Shown only on denial; a grant that finds the service already running
                        // does nothing.
                        BottomSheetBuilder.showMicrophonePermission(activity!!)
                    }
                }
        }
    }

    override fun inject() {
        // The component must inject presenter before addPresenter runs on the next statement,
        // since presenter is lateinit.
        App.appComponent.componentBuilder()
            .setModule(AppModule(activity))
            .build()
            .injectRecordCreateFragment(this)
        addPresenter(presenter, this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_record, container, false)

    override fun onDestroy() {
        // Ends the bus subscription so STOP_RECORDING no longer calls setRecording after
        // destruction.
        disposables.dispose()
        super.onDestroy()
    }

    /**
     * Nothing is saved or restored; onStartedFragment rebuilds the state from
     * RecordService.isRunning.
     */
    override fun onRestoreState(bundle: Bundle) {}

    override fun onSaveState(bundle: Bundle) {}

    override fun onStartedFragment() {

        // menus
        toolbar.inflateMenu(R.menu.record)

        // Returns true for every item, so every menu click counts as handled.
        toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.learnMore) {
                activity?.startActivity(
                    Intent(
                        activity, GuideActivity::class.java
                    ).putExtras(
                        GuideActivity.buildArgs(false, 7)
                    )
                )
            }
            if (item.itemId == R.id.filter) {
                // Index 0 is snoring and index 1 is talking, in the order of
                // R.array.record_filters. Checkbox changes only edit this array; they are saved
                // only on Done, and cancelling drops them.
                val filters = booleanArrayOf(
                    AppPreferences.getBoolean(activity, AppPreferences.RECORD_SNORING),
                    AppPreferences.getBoolean(activity, AppPreferences.RECORD_TALKING)
                )
                AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                    .setTitle(R.string.record)
                    .setMultiChoiceItems(R.array.record_filters, filters) { _, which, isChecked ->
                        filters[which] = isChecked
                    }
                    .setPositiveButton(R.string.done) { _, _ ->
                        AppPreferences.setBoolean(
                            activity!!, AppPreferences.RECORD_SNORING, filters[0]
                        )
                        AppPreferences.setBoolean(
                            activity!!, AppPreferences.RECORD_TALKING, filters[1]
                        )
                    }
                    .setCancelable(true)
                    .show()
            }
            true
        }

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        toolbar.setNavigationOnClickListener {
            activity?.finish()
        }
        // mutate() gives this toolbar its own drawable state, so the white filter does not tint
        // other uses of the same resource.
        toolbar.getNavigationIcon()?.mutate()?.setColorFilter(
            Color.WHITE,
            PorterDuff.Mode.SRC_IN
        )

        // appbar
        appBar.addOnOffsetChangedListener(this)

        // tabs
        viewPager.setAdapter(RecordPagerAdapter(activity!!, childFragmentManager))
        // Links tabs to pages; the listener below also changes the indicator colour as the pager
        // scrolls.
        tabLayout.setupWithViewPager(viewPager)
        viewPager.addOnPageChangeListener(object : TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // The blend ratio follows the scroll fraction from page 0, for example 0.5
                // halfway, and is fixed at 1 once page 1 is the position.
                val offset = if (position == 1) 1f else positionOffset
                tabLayout.setSelectedTabIndicatorColor(
                    ColorManager.blendColors(
                        resources.getColor(R.color.cyan),
                        resources.getColor(R.color.colorPrimary),
                        offset
                    )
                )
            }
        })

        // the record button
        recordButton.setImageResource(R.drawable.record_to_stop_anim)

        // pulsing background
        appBar.setBackground(PulsingRecordDrawable(
            resources.getColor(R.color.dark_background_light),
            resources.getColor(R.color.dark_background),
            resources.getColor(R.color.cyan)
        ))

        // start monitoring if we're already recording
        if (RecordService.isRunning) setRecording(true)

        // monitor the bus
        disposables.add(bus.observe()
            .filter { it.action == RxBus.Action.STOP_RECORDING }
            .subscribe({
                // Resets the UI when recording is stopped elsewhere; the guard avoids replaying
                // the idle animations when the screen is already idle.
                if (recording) setRecording(false)
            }, {
                // Errors are only printed; the subscription then ends and further bus events are
                // ignored.
                it.printStackTrace()
            }))
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        // offset is 0 when expanded and grows negative while collapsing, so progress runs from 0
        // to 1 over totalScrollRange.
        val scrollDistance = -offset.toFloat()
        val progress = scrollDistance / appBarLayout.totalScrollRange
        val descriptionAlpha = fadeInterpolator.getInterpolation(progress)
        val descriptionTransX = slideInterpolator.getInterpolation(progress)
        // Stays 0 until progress reaches 1/3, then rises linearly to 1 at 2/3; for example
        // progress 0.5 gives (0.5 − 0.333) × 3 ≈ 0.5.
        val switcherAlpha = min(1f, max(0f, (progress - 0.333333f) * 3f))
        // Reaches full value at progress 1/3, so the description finishes growing early.
        val controlScaleFactor = min(1f, 3 * progress)
        val verticalDiffObserved = UiUtils.dpToPx(34)
        val verticalDiffDescription = UiUtils.dpToPx(32)
        // Grows from 1 to about 1.095 by one third of the collapse.
        val descriptionScale = 1 + (controlScaleFactor * 0.0953846f)
        // Grows from 1 to about 1.105 over the whole collapse.
        val controlScale = 1 + (progress * 0.105263114f)

        // control the control scaling
        controlTitle.setPivotX(if (ViewUtils.isRtl(context!!)) controlTitle.getWidth().toFloat() else 0f)
        // The pivot sits on the leading edge (the right side in RTL), so the title grows away from
        // where it starts.
        controlTitle.setScaleX(controlScale)
        controlTitle.setScaleY(controlScale)

        // description scaling
        controlDescription.setPivotX(
            if (ViewUtils.isRtl(context!!)) controlDescription.getWidth().toFloat() else 0f
        )
        // A top pivot makes the description grow downward.
        controlDescription.setPivotY(0f)
        controlDescription.setScaleX(descriptionScale)
        controlDescription.setScaleY(descriptionScale)

        // control switching description labels
        controlMiniDescription.setAlpha(fadeInterpolator.getInterpolation(switcherAlpha))
        // The two descriptions crossfade: as the mini label fades in, the full one fades out by
        // the same amount.
        controlDescription.setAlpha(fadeInterpolator.getInterpolation(1 - switcherAlpha))

        // control moving the currently old text
        controlTitle.setTranslationY(verticalDiffObserved * descriptionAlpha)
        // At full collapse the title has moved down 34dp and both descriptions 32dp.
        controlMiniDescription.setTranslationY(verticalDiffDescription * descriptionTransX)
        controlDescription.setTranslationY(verticalDiffDescription * descriptionTransX)

        // dynamic appbar
        var recordCenterX = recordButton.x + (recordButton.width / 2)
        // Subtracting the non-positive offset adds the scrolled distance; for example offset −40
        // moves the pulse centre 40 px below the button's raw y.
        var recordCenterY = recordButton.y + (recordButton.height / 2) - offset
        (appBar.background as PulsingRecordDrawable).setCenter(recordCenterX, recordCenterY)
    }

    /**
     * Pager adapter for the all recordings and favourites tabs
     */
    class RecordPagerAdapter(
        context: Context,
        fm: FragmentManager
    ) : RtlAdapter(context, fm) {

        /**
         * Fixed at two pages: all recordings and favourites.
         */
        override fun getCount() = 2

        override fun getItem(position: Int): Fragment {
            // Creates a new fragment on each call; any position other than 0 gives favourites.
            return if (position == 0) RecordListFragment()
            else RecordFavouritesFragment()
        }

        /**
         * Titles follow the same rule as getItem: 0 is all recordings, anything else is
         * favourites.
         */
        override fun getPageTitle(position: Int) =
            if (position == 0)
                context.resources.getString(R.string.all_recordings)
            else context.resources.getString(R.string.favorites)
    }
}
