/*
 * Lets the user view and edit one diary entry: its text, title, date, lucidity and recall pickers,
 * trigger, tags, attachments and voice recordings, along with the enter and exit animations. The
 * presenter pushes data in through the WriterView methods (showEntry, showTags, showSpeeches,
 * showAttachments). User actions flow back to it through the adapter, tag and speech callbacks.
 * Every save goes through saveEntry, which builds an Entry from the form, passes it to the
 * presenter and keeps the returned id in dreamId, so later calls treat the entry as existing.
 * inject must run before setup in onStartedFragment, because setup uses the injected adapters and
 * presenter.
 */
package com.solvino.luci.ui.writer

import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.text.method.KeyListener
import android.transition.Transition
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

import butterknife.BindView
import butterknife.OnClick

import com.google.android.material.datepicker.MaterialDatePicker
import com.solvino.luci.R
import com.solvino.luci.model.entity.attachments.Attachment
import com.solvino.luci.model.entity.attachments.AttachmentType
import com.solvino.luci.model.entity.entries.Entry
import com.solvino.luci.model.entity.entries.EntrySpeech
import com.solvino.luci.model.entity.tags.Tag
import com.solvino.luci.ui.base.ElasticDragFragment
import com.solvino.luci.ui.drawing.DrawingActivity
import com.solvino.luci.ui.drawing.DrawingFragment
import com.solvino.luci.ui.gallery.GalleryActivity
import com.solvino.luci.ui.gallery.GalleryFragment
import com.solvino.luci.ui.speech.SpeechActivity
import com.solvino.luci.ui.speech.SpeechFragment
import com.solvino.luci.ui.views.BottomSheetBuilder
import com.solvino.luci.ui.views.CheckableImageButton
import com.solvino.luci.ui.views.DiscretePickerBar
import com.solvino.luci.ui.views.LabelledPickerBar
import com.solvino.luci.ui.views.MultilineEditText
import com.solvino.luci.ui.views.PlayerView
import com.solvino.luci.ui.views.TagAutoCompleteEditText
import com.solvino.luci.utils.App
import com.solvino.luci.utils.ColorManager
import com.solvino.luci.utils.Share
import com.solvino.luci.utils.clamp
import com.solvino.luci.utils.formatDate
import com.solvino.luci.utils.formatTime
import com.solvino.luci.utils.hideView
import com.solvino.luci.utils.libs.PermissionManager
import com.solvino.luci.utils.postDelayed
import com.solvino.luci.utils.setAlphaExcluding
import com.solvino.luci.utils.showView
import luci.di.AppModule
import app.ui.util.AnimatorCallback
import app.ui.util.LucidLogger
import app.ui.util.OnEndAnimatorListener
import app.ui.util.TransitionCallback
import app.ui.util.ViewUtils
import app.camera.ImageHelper
import widgets.SnackbarHelper
import transitions.ExpandTransition
import app.writer.AttachmentCallbacks
import app.writer.SpeechCallbacks
import app.writer.TagCallbacks
import app.writer.WriterContractPresenter
import app.writer.WriterView

import javax.inject.Inject

/**
 * Where the user edits a diary entry
 */
class WriterFragment : ElasticDragFragment(), WriterView, AttachmentCallbacks, TagCallbacks, SpeechCallbacks {

    /**
     * Bound by ButterKnife, so using them before binding throws. The methods that can be reached
     * from presenter or animation callbacks (showEntry, resetScrollPosition, hidePlayer's end
     * listener, applyTransitionProgress) check isInitialized first.
     */
    @BindView(R.id.background) lateinit var background: View
    @BindView(R.id.scrollView) lateinit var scrollView: NestedScrollView
    @BindView(R.id.editButton) lateinit var editButton: TextView
    @BindView(R.id.saveButton) lateinit var saveButton: TextView
    @BindView(R.id.title) lateinit var title: EditText
    @BindView(R.id.description) lateinit var description: MultilineEditText
    @BindView(R.id.date) lateinit var date: TextView
    @BindView(R.id.autoComplete) lateinit var autoComplete: TagAutoCompleteEditText
    @BindView(R.id.dreamInfo) lateinit var dreamInfo: TextView
    @BindView(R.id.modifiedInfo) lateinit var modifiedInfo: TextView
    @BindView(R.id.lucidityInfo) lateinit var lucidityInfo: ImageView
    @BindView(R.id.tagsInfo) lateinit var tagsInfo: ImageView
    @BindView(R.id.details) lateinit var details: LinearLayout
    @BindView(R.id.lucidity) lateinit var lucidity: LabelledPickerBar
    @BindView(R.id.remember) lateinit var remember: LabelledPickerBar
    @BindView(R.id.trigger) lateinit var trigger: EditText
    @BindView(R.id.triggerContainer) lateinit var triggerContainer: RelativeLayout
    @BindView(R.id.triggerEditButton) lateinit var triggerEditButton: TextView
    @BindView(R.id.clarityInfo) lateinit var clarityInfo: ImageView
    @BindView(R.id.attachments) lateinit var attachments: RecyclerView
    @BindView(R.id.tags) lateinit var tags: RecyclerView
    @BindView(R.id.voices) lateinit var voices: RecyclerView
    @BindView(R.id.coordinatorLayout) lateinit var coordinatorLayout: CoordinatorLayout
    @BindView(R.id.toolbar) lateinit var toolbar: Toolbar
    @BindView(R.id.player) lateinit var player: PlayerView
    @BindView(R.id.playerDelete) lateinit var playerDelete: ImageView
    @BindView(R.id.playerIcon) lateinit var playerIcon: CheckableImageButton
    @BindView(R.id.playerHide) lateinit var playerHide: ImageView
    @BindView(R.id.playerContainer) lateinit var playerContainer: RelativeLayout
    @BindView(R.id.mainSection) lateinit var mainSection: RelativeLayout

    /**
     * Supplied in inject(); onStartedFragment attaches the three adapters to their RecyclerViews
     * and registers this fragment as their listener.
     */
    @Inject lateinit var speechAdapter: SpeechAdapter
    @Inject lateinit var adapter: AttachmentsAdapter
    @Inject lateinit var tagAdapter: TagAdapter
    @Inject lateinit var presenter: WriterContractPresenter
    @Inject lateinit var logger: LucidLogger

    /**
     * Null means a new entry that has not been saved yet. It is set from the "id" argument in
     * inject and replaced by the id returned from every saveEntry call; getEntryId and isNewEntry
     * read it.
     */
    private var dreamId: String? = null
    /**
     * Cleared after a delete or a discard so that saveIfNeededOnPause does not write the entry
     * back.
     */
    private var canSave = true
    /**
     * -1 means no day has been set yet; onStartedFragment fills it from the "day" argument only in
     * that case. showEntry and the date picker overwrite it later.
     */
    private var day = -1L
    /**
     * Shown as the edited time in modifiedInfo; showEntry replaces it with the entry's own
     * modified time.
     */
    private var modifiedTime = System.currentTimeMillis()
    /**
     * Saved while the fields are read-only (keyListener null) so setEditing can restore typing
     * later; setEditing only stores a non-null value, so a second read-only call keeps the stored
     * one.
     */
    private var descriptionKeyListener: KeyListener? = null
    private var triggerKeyListener: KeyListener? = null
    /**
     * False until the first showTags call, so the first tag load appears without an animated
     * transition.
     */
    private var tagsLoaded = false
    /**
     * The recording currently loaded in the player, or null when the player is hidden;
     * onSpeechClicked compares its id to decide between showing and hiding.
     */
    private var playingSpeech: EntrySpeech? = null
    /**
     * Characters treated as word ends by suggestTagsFromInput, both as the trigger character and
     * as the separator before a tag name.
     */
    private val delimiters = arrayOf(" ", ",", ".", "!", "?", "\n")
    /**
     * Lucidity picker index at or above which the trigger field is shown: with this value, index 2
     * or 3 shows it and index 0 or 1 hides it.
     */
    private val lucidityThreshold = 2

    /**
     * Argument keys written here ("day", "id", "isTransition") must match the keys read in inject,
     * onStartedFragment and isTransitionArgument.
     */
    companion object WriterArgs {
        fun forDay(day: Long): Bundle {
            val args = Bundle()
            args.putLong("day", day)
            return args
        }

        fun forEntry(dream: Entry, useTransition: Boolean = true): Bundle {
            val args = Bundle()
            args.putString("id", dream.id)
            args.putBoolean("isTransition", useTransition)
            return args
        }
    }

    /**
     * Builds a fresh Entry from the form on every read (with modified set to the current time) and
     * leaves the comparison to the presenter.
     */
    private val hasUnsavedChanges: Boolean get() = presenter.isEntryChanged(buildEntryFromForm())

    /**
     * Edit mode is marked only by the key listener: setEditing sets it to null for read-only and
     * restores it for editing.
     */
    private val isDescriptionEditable: Boolean get() = description.keyListener != null

    // Whether we should use a transition animation
    private val isTransitionArgument: Boolean get() = arguments?.getBoolean("isTransition", true) ?: true

    /**
     * dreamId is read before the presenter is added, so getEntryId already answers for an existing
     * entry when the presenter is attached.
     */
    override fun inject() {
        dreamId = arguments?.getString("id", null)
        App.appComponent.componentBuilder().setModule(AppModule(activity!!)).build().injectWriterFragment(this)
        addPresenter(presenter, this)
    }

    override fun getEntryId(): String? = dreamId

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_writer, container, false)
    }

    /**
     * Always consumes the back press; finish may first show the unsaved-changes dialog instead of
     * closing.
     */
    override fun onBackPressed(): Boolean {
        finish()
        return true
    }

    /**
     * Releases the player on every pause, so audio does not keep playing in the background.
     */
    override fun onPause() {
        super.onPause()
        saveIfNeededOnPause()
        hidePlayer()
    }

    private fun saveIfNeededOnPause() {
        // Only existing entries are auto-saved here. A new entry with no id is not saved on pause,
        // and canSave stays false after a delete or discard.
        if (hasUnsavedChanges && getEntryId() != null && canSave) {
            saveEntry()
        }
    }

    /**
     * After restoration there is no enter transition to run, so the content is shown fully at
     * once.
     */
    override fun onRestoreState(savedInstanceState: Bundle) {
        applyTransitionProgress(1f)
    }

    /**
     * The speech, drawing and gallery screens started from here can change the entry's recordings
     * and attachments, so both lists are reloaded on every return.
     */
    override fun onResume() {
        super.onResume()
        presenter.reloadSpeech()
        presenter.reloadAttachments()
    }

    /**
     * Saves without leaving edit mode and stores the resulting id, so a new entry has an "id" in
     * its saved state.
     */
    override fun onSaveState(outState: Bundle) {
        outState.putString("id", saveEntry(false).id)
    }

    override fun onStartedFragment() {
        super.onStartedFragment()

        // Falls back to the current time when no "day" argument is present.
        if (day == -1L) day = arguments?.getLong("day", System.currentTimeMillis()) ?: System.currentTimeMillis()

        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp)
        toolbar.overflowIcon = resources.getDrawable(R.drawable.ic_more_vert_white_24dp)
        toolbar.setNavigationOnClickListener(this::onToolbarNavigationClick)
        lucidity.pickerBar.populate(ColorManager.lucidColors(), null, null, 0)
        // The recall picker gets white at increasing alpha, 255*(i/5) for i = 1..5 (51, 102, 153,
        // 204, 255), together with the values 1 - i/5 (0.8 down to 0.0).
        remember.pickerBar.populate((1..5).map { Color.argb((255*(it/5f)).toInt(), 255, 255, 255 ) }.toTypedArray(),
                (1..5).map { 1 - it / 5f }.toTypedArray(), null, 0)
        // Picking a lucidity value animates the trigger field in or out; it appears from
        // lucidityThreshold upward.
        lucidity.pickerBar.onPickedListener = object : DiscretePickerBar.OnPickedListener {
            override fun onPicked(value: Int) {
                TransitionManager.beginDelayedTransition(scrollView, ExpandTransition(true, true, 1))
                triggerContainer.visibility = if (value >= lucidityThreshold) View.VISIBLE else View.GONE
            }
        }

        adapter.setAttachmentListener(this)
        tagAdapter.tagsListener = this
        speechAdapter.setSpeechListener(this)

        attachments.layoutManager = LinearLayoutManager(activity,
                RecyclerView.HORIZONTAL, false)
        attachments.adapter = adapter
        voices.layoutManager = LinearLayoutManager(activity,
                RecyclerView.HORIZONTAL, false)
        voices.adapter = speechAdapter
        tags.layoutManager = LinearLayoutManager(activity,
                RecyclerView.HORIZONTAL, false)
        tags.adapter = tagAdapter

        // Keeps these views from taking focus, and the keyboard, as the screen opens, while
        // leaving them focusable after the next frame.
        prepareFocus(description)
        prepareFocus(date)

        // A new entry has nothing to toggle, so the edit button is hidden; after a one-second
        // delay the screen enters edit mode on the description and shows the keyboard.
        if (getEntryId() == null) {
            editButton.visibility = View.INVISIBLE
            postDelayed(1000, { setEditing(true, false, true) })
        }

        date.setOnEditorActionListener(this::onDescriptionEditorAction)
        // Each text change recounts the words and looks for a tag name that has just been typed.
        description.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateInfoLabels()
                suggestTagsFromInput()
            }
        })
        // Selecting text shows the keyboard only in edit mode, so selecting in read-only mode does
        // not bring it up.
        description.setSelectionListener { _, _ ->
            if (isDescriptionEditable) ViewUtils.showKeyboard(activity)
        }

        toolbar.inflateMenu(R.menu.writer)
        // Delete stays hidden until showEntry reveals it, so it is offered only for an entry that
        // was loaded.
        toolbar.menu.findItem(R.id.delete).isVisible = false
        toolbar.setOnMenuItemClickListener(this::onToolbarMenuItemClicked)

        updateInfoLabels()

        // The activity's enter transition waits for the first layout of the decor view. The
        // listener removes itself, so it runs once, then names the navigation bar background for
        // the transition and releases the postponed transition.
        ActivityCompat.postponeEnterTransition(activity!!)

        val decorView = activity!!.window.decorView
        decorView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                decorView.removeOnLayoutChangeListener(this)
                activity!!.findViewById<View>(android.R.id.navigationBarBackground)?.let {
                    ViewCompat.setTransitionName(it, "android:navigation:background")
                }
                ActivityCompat.startPostponedEnterTransition(activity!!)
            }
        })

        // The content starts hidden when the shared-element transition begins and fades in over
        // 450 ms after it ends.
        activity?.window?.sharedElementEnterTransition?.addListener(object : TransitionCallback {
            override fun onTransitionEnd(transition: Transition?) {
                ValueAnimator.ofFloat(0f, 1f).apply {
                    duration = 450
                    startDelay = 0
                    interpolator = LinearInterpolator()
                    addUpdateListener { anim ->
                        val animatedValue = anim.animatedValue as Float
                        applyTransitionProgress(animatedValue)
                    }
                    addListener(OnEndAnimatorListener(null))
                }.start()
            }

            override fun onTransitionStart(transition: Transition) {
                applyTransitionProgress(0f)
            }
        })

        // A new entry, or one opened with isTransition false, has no shared element to wait for,
        // so the content is shown at full progress at once.
        if (getEntryId() == null || !isTransitionArgument) {
            applyTransitionProgress(1f)
        }

        // Touches on the scroll view are also passed to the toolbar (see onToolbarTouch), and
        // scrolling shows or hides it.
        scrollView.setOnTouchListener(this::onToolbarTouch)
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            updateToolbarVisibility(v, scrollX, scrollY, oldScrollX, oldScrollY)
        })

        // mutate() gives this view its own copy of the drawable so the tint does not spread to
        // other users of the same drawable; the tint follows the hint colour.
        autoComplete.compoundDrawablesRelative[0].mutate().setColorFilter(autoComplete.currentHintTextColor, PorterDuff.Mode.SRC_IN)
        autoComplete.setTagListener(this)

        player.setPlaybackStateListener { playing -> playerIcon.isChecked = playing }
        player.setCompletionListener { hidePlayer() }

        // When the activity was opened by a share intent, the shared text, trimmed, becomes the
        // description; missing text gives an empty description.
        val intent = requireActivity().intent
        if (intent != null && intent.action == Intent.ACTION_SEND) {
            description.setText(intent.getStringExtra(Intent.EXTRA_TEXT)?.trim() ?: "")
        }

        player.setVisualizerColors(ColorManager.withAlpha(resources.getColor(R.color.dark_background), 40),
                resources.getColor(R.color.dark_background))
    }

    /**
     * Counts a word at each non-blank character that follows a blank. Because previous starts as a
     * space, a leading word counts too: "  hi there\n" gives 2. A new entry shows the word count
     * in modifiedInfo; an existing one shows its edited time and date there.
     */
    fun updateInfoLabels() {
        val text = StringBuilder()
        var count = 0
        var previous = ' '
        // A word starts at each non-blank character that comes first or after a blank.
        for (char in description.text!!) {
            if (!char.isWhitespace() && previous.isWhitespace()) count++
            previous = char
        }
        text.append(String.format(context!!.resources.getString(R.string.amount_words), count))
        dreamInfo.setText(text.toString())
        if (dreamId != null) {
            modifiedInfo.text = String.format(context!!.resources.getString(R.string.edited_date),
                    formatTime(modifiedTime) + " " + formatDate(modifiedTime, includeYear = true))
        } else {
            modifiedInfo.text = text.toString()
        }
        // The date is formatted with the day included and parsed as HTML before it is shown.
        date.text = Html.fromHtml(formatDate(day, includeDay = true))
    }

    private fun onToolbarMenuItemClicked(item: MenuItem): Boolean {
        when (item.itemId) {
            // The picker opens on the current day. Confirming stores the picked value in day,
            // saves and refreshes the labels.
            R.id.change_date -> {
                val dialog = MaterialDatePicker.Builder.datePicker()
                        .setSelection(day)
                        .build()
                dialog.addOnPositiveButtonClickListener { selection ->
                    day = selection
                    saveEntry()
                    updateInfoLabels()
                }
                dialog.show(fragmentManager!!, null)
                return true
            }

            R.id.share -> {
                // Saves first, so the shared Entry holds the current form contents.
                context?.startActivity(Share.shareEntry(context!!, saveEntry(), tagAdapter.tags))
                return true
            }

            R.id.delete -> {
                AlertDialog.Builder(context, R.style.AlertDialogTheme)
                        .setTitle(R.string.delete)
                        .setMessage(R.string.would_you_like_to_delete_dream)
                        .setPositiveButton(R.string.delete) { _, _ ->
                            presenter.deleteEntry()
                            // Stops the pause handler from saving the deleted entry again.
                            canSave = false
                        }
                        .setNegativeButton(R.string.cancel) { _, _ ->
                        }
                        .setCancelable(true)
                        .show()
                return true
            }

            else -> return false
        }
    }

    /**
     * Can be called by the presenter after the views are gone, hence the guard. Ends in read-only
     * mode with the delete action available.
     */
    override fun showEntry(dream: Entry) {
        if (!::description.isInitialized) return

        modifiedTime = dream.modified
        day = dream.time
        description.setText(dream.text)
        lucidity.pickerBar.selectIndex(dream.lucidity, false)
        remember.pickerBar.selectIndex(dream.remembered, false)

        // Only ever shows the trigger field here; it is never hidden for a low lucidity value.
        if (dream.lucidity >= lucidityThreshold) triggerContainer.visibility = View.VISIBLE

        hideView(saveButton)
        title.setText(dream.title)
        setEditing(false, false, true)
        // Posted so the scroll reset runs after the new text has been laid out.
        scrollView.post { resetScrollPosition() }
        trigger.setText(dream.trigger)
        toolbar.menu.findItem(R.id.delete).isVisible = true
        updateInfoLabels()
    }

    private fun resetScrollPosition() {
        if (::scrollView.isInitialized) scrollView.scrollY = 0
    }

    /**
     * Both edit buttons toggle based on the description's state, and both fields switch together.
     * The trigger variant only changes which field gets focus.
     */
    @OnClick
    fun clickedEdit() {
        setEditing(!isDescriptionEditable, false, false)
    }

    @OnClick
    fun clickedEditTrigger() {
        setEditing(!isDescriptionEditable, true, false)
    }

    @OnClick
    fun clickedSave() {
        saveEntry()
    }

    @OnClick
    fun clickedTagsInfo() {
        AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setTitle(R.string.tags)
                .setMessage(R.string.by_tagging_dreams)
                .setNegativeButton(R.string.cancel) { _, _ -> }
                .setCancelable(true)
                .show()
    }

    @OnClick
    fun clickedPlayerIcon() {
        if (player.isPlaying()) player.pausePlayback()
        else player.startPlayback()
    }

    @OnClick
    fun clickedPlayerDelete() {
        // Reachable only while the player is visible, which is when playingSpeech is set.
        showDeleteSpeechDialog(playingSpeech!!)
    }

    @OnClick
    fun clickedPlayerHide() {
        hidePlayer()
    }

    /**
     * True runs finish, which may show the unsaved-changes dialog; false closes the activity
     * directly, with no result and no exit animation.
     */
    override fun setLoading(loading: Boolean) {
        ViewUtils.hideKeyboard(activity)
        if (loading) finish() else activity?.finish()
    }

    override fun showTags(tags: List<Tag>) {
        logger.logMessage("Showing tags on UI ${tags.size}")
        // From the second call on, the layout change is animated, with the tag list itself
        // excluded from the transition.
        if (tagsLoaded) TransitionManager.beginDelayedTransition(scrollView, object : AutoTransition() {
            init {
                excludeTarget(this@WriterFragment.tags, true)
            }
        })
        tagAdapter.setTags(tags)
        if (tags.isEmpty()) this.tags.visibility = View.GONE else this.tags.visibility = View.VISIBLE
        tagsLoaded = true
    }

    override fun showTagSuggestions(tags: List<Tag>) {
        autoComplete.setSuggestedTags(tags)
    }

    /**
     * Saves without leaving edit mode first, so a new entry has an id before the tag is added.
     */
    override fun onTagSelected(tag: Tag) {
        logger.logMessage("onTagSelected ${tag.id} ${tag.name}")
        saveEntry(false)
        presenter.addTag(tag)
    }

    /**
     * A tap calls untag directly, while a long press asks for confirmation and then calls
     * removeTag.
     */
    override fun onTagClicked(tag: Tag) {
        presenter.untag(tag)
    }

    override fun onTagLongClicked(tag: Tag) {
        AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setTitle(R.string.are_you_sure)
                .setMessage(R.string.would_you_like_to_delete_this_tag)
                .setPositiveButton(R.string.delete) { _, _ ->
                    presenter.removeTag(tag)
                }
                .setNegativeButton(R.string.cancel) { _, _ ->}
                .setCancelable(true)
                .show()
    }

    override fun showSpeeches(speech: List<EntrySpeech>) {
        speechAdapter.setSpeeches(speech)
    }

    /**
     * Center-crop matches the gallery's shared "image" element. The gallery needs the entry id and
     * is started with request code 0.
     */
    override fun onAttachmentClicked(attachment: Attachment, position: Int, image: ImageView) {
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity!!,
                Pair<View, String>(image, "image"))
        startActivityForResult(Intent(activity, GalleryActivity::class.java)
                .putExtras(GalleryActivity.buildTransitionBundle(attachment))
            .putExtras(GalleryFragment.companion.createArguments(getEntryId()!!, position)), 0, options.toBundle())
    }

    /**
     * Adapter positions are offset by one from attachment positions: attachment 0 is looked up at
     * adapter position 1.
     */
    fun getAttachmentViewHolder(position: Int): AttachmentsAdapter.Attachment_ViewHolder {
        return attachments.findViewHolderForAdapterPosition(position + 1) as AttachmentsAdapter.Attachment_ViewHolder
    }

    /**
     * Item ids 0 and 1 map to share and delete in the callback below.
     */
    override fun onSpeechLongClicked(speech: EntrySpeech, position: Int) {
        BottomSheetBuilder.create(activity!!)
                .addItemRes(0, R.drawable.ic_share_white_24dp, R.string.share)
                .addItemRes(1, R.drawable.ic_delete_white_24dp, R.string.delete)
                .setCancelable(true)
                .setItemCallback { which ->
                    when (which) {
                        0 -> shareSpeech(speech)
                        1 -> showDeleteSpeechDialog(speech)
                    }
                }
                .show()
    }

    /**
     * Tapping the recording already loaded hides the player but keeps the adapter's selection,
     * because playing = true skips clearSelection.
     */
    override fun onSpeechClicked(speech: EntrySpeech, position: Int) {
        if (playingSpeech?.id != speech.id) showPlayer(speech)
        else hidePlayer(playing = true)
    }

    /**
     * Saves first so the presenter has a stored entry to attach the recording to.
     */
    override fun onAddSpeechClicked() {
        saveEntry(animate = true)
        presenter.addSpeech()
    }

    /**
     * The recording screen opens only after RECORD_AUDIO is granted; otherwise a sheet about the
     * microphone permission is shown. Assumes the host activity implements
     * PermissionManagerProvider.
     */
    override fun showSpeech(speech: EntrySpeech) {
        (activity as PermissionManager.PermissionManagerProvider).getPermissionManager().checkAnyOfPermissions(arrayOf(Manifest.permission.RECORD_AUDIO))
                .subscribe { granted ->
                    if (granted) startActivity(Intent(activity!!, SpeechActivity::class.java)
                        .putExtras(SpeechFragment.companion.createArguments(speech)))
                    else BottomSheetBuilder.showMicrophonePermission(activity!!)
                }
    }

    /**
     * Item ids 0, 1 and 2 select drawing, camera and gallery in the callback below.
     */
    override fun onAddAttachmentClicked() {
        BottomSheetBuilder.create(activity!!)
                .addItemRes(0, R.drawable.ic_edit_white_24dp,
                        R.string.draw, getColor(R.color.colorPrimary))
                .addItemRes(1, R.drawable.ic_camera_alt_white_24dp,
                        R.string.take_photo, getColor(R.color.colorPrimary))
                .addItemRes(2, R.drawable.ic_insert_photo_white_24dp,
                        R.string.gallery, getColor(R.color.colorPrimary))
                .setItemCallback { i ->
                    when (i) {
                        0 -> addAttachment(AttachmentType.DRAWING)
                        1 -> addAttachment(AttachmentType.PHOTO, true)
                        2 -> addAttachment(AttachmentType.PHOTO)
                    }
                }
                .show()
    }

    /**
     * Saves before adding. Surrounding whitespace is trimmed, and a blank name adds no tag.
     */
    override fun onTagAdded(text: String) {
        logger.logMessage("onNewTag $text")

        saveEntry()

        val name = text.trim()
        if (name.isNotBlank()) presenter.addTagByName(name)
    }

    override fun isNewEntry(): Boolean {
        return getEntryId() == null
    }

    override fun showAttachments(attachments: List<Attachment>) {
        adapter.setAttachments(attachments)
    }

    /**
     * With unsaved changes and force false, a dialog that cannot be cancelled asks the user to
     * save or discard. Both choices call finish again with force = true, so the dialog is not
     * shown twice. Saving waits 300 ms before closing.
     */
    private fun finish(force: Boolean = false) {
        if (hasUnsavedChanges && !force) {
            AlertDialog.Builder(context, R.style.AlertDialogTheme)
                    .setTitle(R.string.delete)
                    .setMessage(R.string.you_have_unsaved_changes)
                    .setPositiveButton(R.string.save) { _, _ ->
                        setEditing(false, false, false)
                        saveEntry()
                        postDelayed(300) { finish(true) }
                    }
                    .setNegativeButton(R.string.discard) { _, _ ->
                        setEditing(false, false, false)
                        // Keeps onPause from saving the discarded changes.
                        canSave = false
                        finish(true)
                    }
                    .setCancelable(false)
                    .show()
            return
        }
        // Returns RESULT_OK with the entry id, which is null for a new entry that was never saved.
        val completion = {
            ViewUtils.hideKeyboard(activity)
            val intent = Intent()
            intent.putExtra("id", getEntryId())
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.supportFinishAfterTransition()
        }
        // Drag progress 0 means no drag is under way, so the content fades from 1 to 0 over 300 ms
        // before closing. During a drag the fade has already been applied, so the screen closes at
        // once.
        if (getDragProgress() == 0f) {
            ValueAnimator.ofFloat(1f, 0f).apply {
                duration = 300
                startDelay = 0
                interpolator = LinearInterpolator()
                addUpdateListener { anim ->
                    val animatedValue = anim.animatedValue as Float
                    applyTransitionProgress(animatedValue)
                }
                addListener(OnEndAnimatorListener(completion))
            }.start()
        } else {
            completion()
        }
    }

    override fun onDragDismissed() {
        finish()
    }

    /**
     * Drag progress works against the content fade: a drag of 0.4 gives transition progress 0.6.
     * Past 0.3 the keyboard is hidden.
     */
    override fun applyDragProgress(progress: Float) {
        if (progress > 0.3f) {
            ViewUtils.hideKeyboard(activity)
        }
        applyTransitionProgress(1f - progress)
    }

    /**
     * ImageHelper turns the camera or picker result into a uri; only a non-null uri is added, and
     * errors are printed.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ImageHelper.getResultUri(requestCode, resultCode, data)
                .subscribe({ uri ->
                    if (uri != null) presenter.addAttachment(uri)
                }) { ex ->  ex.printStackTrace()}
    }

    private fun onToolbarNavigationClick(view: View) {
        ViewUtils.hideKeyboard(activity)
        finish()
    }

    /**
     * Focus is blocked now and allowed again on the next posted frame, so the view does not grab
     * focus during setup but can still be tapped later.
     */
    private fun prepareFocus(view: View) {
        view.isFocusable = false
        view.clearFocus()
        view.post {
            view.isFocusableInTouchMode = true
            view.isFocusable = true
        }
    }

    /**
     * Reads scrollView directly instead of the passed values. For example, with a 56 px toolbar,
     * scrollY 60 hides it and scrollY 40 shows it.
     */
    private fun updateToolbarVisibility(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        toolbar.visibility = if (scrollView.scrollY > toolbar.height) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Returns false so the default handling of the action still runs after focus is reset and the
     * keyboard is hidden.
     */
    private fun onDescriptionEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            prepareFocus(date)
            ViewUtils.hideKeyboard(activity)
        }
        return false
    }

    // Touches over the toolbar area are forwarded to the toolbar
    private fun onToolbarTouch(v: View, event: MotionEvent): Boolean {
        // The toolbar's visible band shrinks as the view scrolls: with a 56 px toolbar and scrollY
        // 20, only touches with y below 36 are forwarded. A toolbar shifted sideways gets a copy
        // of the event with x moved into its own coordinates. Returning false lets the scroll view
        // still handle the touch.
        if (event.y < toolbar.height - scrollView.scrollY) {
            if (toolbar.x != 0f) {
                val ev = MotionEvent.obtain(event.downTime, event.eventTime, event.action, event.x - toolbar.x, event.y, event.metaState)
                toolbar.dispatchTouchEvent(ev)
            } else {
                toolbar.dispatchTouchEvent(event)
            }
        }
        return false
    }

    /**
     * Every branch saves before leaving the screen, so the drawing screen, camera or picker works
     * on a stored entry. Photo results come back through onActivityResult. Other attachment types
     * do nothing.
     */
    fun addAttachment(type: AttachmentType, camera: Boolean = false) {
        when (type) {
            AttachmentType.DRAWING -> {
                startActivity(Intent(activity, DrawingActivity::class.java)
                    .putExtras(DrawingFragment.entryArguments(saveEntry())))
            }

            AttachmentType.PHOTO -> {
                saveEntry()

                if (camera) ImageHelper.capturePhoto(activity!!)
                else ImageHelper.pickImage(activity!!)
            }

            else -> {
            }
        }
    }

    private fun shareSpeech(speech: EntrySpeech) {
        hidePlayer()
        Share.shareAudio(activity!!, speech.uri!!)
    }

    /**
     * If the player is already up, only the source is swapped. Otherwise it starts shifted down by
     * its own height and slides to 0 over 300 ms.
     */
    private fun showPlayer(speech: EntrySpeech) {
        playingSpeech = speech
        player.loadSource(speech.uri!!)
        if (playerContainer.visibility != View.VISIBLE) {
            playerContainer.visibility = View.VISIBLE
            playerContainer.translationY = playerContainer.height.toFloat()
            playerContainer.animate()
                    .translationY(0f)
                    .setDuration(300)
                    .setInterpolator(FastOutSlowInInterpolator())
                    .setListener(null)
                    .start()
        }
    }

    /**
     * Releases the player before sliding it out. The end listener checks binding because it can
     * fire after the views are gone.
     */
    private fun hidePlayer(playing: Boolean = false) {
        playingSpeech = null
        if (!playing) speechAdapter.clearSelection()
        player.release()
        playerContainer.animate()
                .translationY(playerContainer.height.toFloat())
                .setDuration(300)
                .setInterpolator(FastOutSlowInInterpolator())
                .setListener(object : AnimatorCallback {
                    override fun onAnimationEnd(animation: Animator) {
                        if (::playerContainer.isInitialized) {
                            playerContainer.visibility = View.INVISIBLE
                        }
                    }
                })
                .start()
    }

    /**
     * The three alphas use staggered input windows passed to clamp: background over 0–0.7, toolbar
     * over 0.3–0.7 and details over 0.3–1. This keeps the parts from fading together. Calls made
     * before binding are ignored.
     */
    private fun applyTransitionProgress(progress: Float) {
        if (!::details.isInitialized) return

        toolbar.alpha = clamp(progress, 0.3f..0.7f, 0f .. 1f)

        val backgroundAlpha = clamp(progress, 0f..0.7f, 0f..1f)
        val foregroundAlpha = clamp(progress, 0.3f..1f, 0f..1f)

        setAlphaExcluding(mainSection, backgroundAlpha, background)
        setAlphaExcluding(details, foregroundAlpha, mainSection)
    }

    private fun showDeleteSpeechDialog(speech: EntrySpeech) {
        AlertDialog.Builder(context, R.style.AlertDialogTheme)
            .setTitle(R.string.are_you_sure)
            .setMessage(R.string.would_you_like_to_delete_recording)
            .setPositiveButton(R.string.delete) { _, _ ->
                hidePlayer()
                presenter.removeSpeech(speech)
            }
            .setNegativeButton(R.string.cancel) { _, _ ->}
            .setCancelable(true)
            .show()
    }

    /**
     * The presenter returns the stored Entry, whose id replaces dreamId, so a new entry becomes an
     * existing one here. animate only decides whether edit mode is left; callers pass false to
     * keep the user editing.
     */
    fun saveEntry(animate: Boolean = true): Entry {
        val dream = presenter.prepareEntry(buildEntryFromForm())
        dreamId = dream.id
        if (animate) setEditing(false, false, false)
        return dream
    }

    /**
     * A new entry goes out with an empty id, and its modified time is always the current time.
     */
    private fun buildEntryFromForm() = Entry(
            id = getEntryId() ?: "",
            title = title.text.toString(),
            text = description.text.toString(),
            time = day,
            modified = System.currentTimeMillis(),
            lucidity = lucidity.pickerBar.getValue(),
            remembered = remember.pickerBar.getValue(),
            trigger = trigger.text.toString()
    )

    /**
     * Edit mode restores the stored key listeners, focuses the description or the trigger, and
     * shows the keyboard. Read-only mode stores the listeners, clears them, and moves focus to the
     * coordinator layout.
     */
    private fun setEditing(editing: Boolean, trigger: Boolean, initial: Boolean) {
        if (editing) {
            showView(saveButton)
            editButton.setVisibility(View.GONE)
            triggerEditButton.setVisibility(View.GONE)
            description.setFocusable(true)
            description.setFocusableInTouchMode(true)
            if (descriptionKeyListener != null) description.setKeyListener(descriptionKeyListener)
            this@WriterFragment.trigger.setFocusable(true)
            this@WriterFragment.trigger.setFocusableInTouchMode(true)
            if (triggerKeyListener != null) this@WriterFragment.trigger.setKeyListener(triggerKeyListener)
            val editText = if (trigger) this@WriterFragment.trigger else description
            editText.requestFocus()
            // Long texts open at the top and short ones at the end: 500 characters puts the cursor
            // at 0, and 100 characters puts it at 100.
            if (editText.length() > 480) {
                editText.setSelection(0)
            } else {
                editText.setSelection(editText.length())
            }
            ViewUtils.showKeyboard(activity)
        } else {
            hideView(saveButton)
            editButton.setVisibility(View.VISIBLE)
            triggerEditButton.setVisibility(View.VISIBLE)
            description.setBackground(null)
            description.clearFocus()
            // Stored only when non-null, so repeated read-only calls never lose the listener that
            // edit mode needs.
            if (description.keyListener != null) descriptionKeyListener = description.keyListener
            if (this@WriterFragment.trigger.keyListener != null) triggerKeyListener = this@WriterFragment.trigger.keyListener
            description.keyListener = null
            this@WriterFragment.trigger.keyListener = null
            this@WriterFragment.trigger.setBackground(null)
            this@WriterFragment.trigger.clearFocus()
            prepareFocus(date)
            coordinatorLayout.requestFocus()
            ViewUtils.hideKeyboard(activity)
        }
    }

    /**
     *  Keep track of what words the user has typed and check whether we can show
     *  any simple tag suggestions
     */
    private fun suggestTagsFromInput() {
        // Runs only when the character just before the cursor is a delimiter, and then checks the
        // text in front of it.
        if (description.text!!.isEmpty() || description.selectionStart <= 0) return
        val lastCharacter = description.text!!.subSequence(
                description.selectionStart - 1,
                description.selectionStart
        ).toString()

        if (lastCharacter in delimiters) {
            val allTags = autoComplete.tagAdapter.getAllTags()
            val text = description.text!!.subSequence(0, description.selectionStart - 1).toString()

            allTags.forEach { tag ->
                val possibleCombinations = delimiters.map { it + tag.name }

                if (possibleCombinations.any { text.endsWith(it, ignoreCase = true) } && tag.name.trim().length > 2) {
                    SnackbarHelper.builder.create(coordinatorLayout)
                            .withText(resources.getString(R.string.add_tag_quoted, tag.name))
                            .withAction(resources.getString(R.string.add_tag), View.OnClickListener { onTagSelected(tag) }, true)
                            .show()
                }
            }
        }
    }
}
