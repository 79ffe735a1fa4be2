/*
 * Runs a drawing screen: a DrawingCanvas, a row of preset colors and an HSV palette panel that
 * sets either the ink color or the canvas background. The current color lives in three floats for
 * hue, saturation and brightness. These are kept in step with three SeekBars scaled to 0..10000
 * and with a hex text field. setPickedColor writes a color into the sliders and
 * updateColorFromSliders reads it back, each detaching listeners while writing so the two don't
 * set each other off. Saving, leaving via the save choice and state saving all pass the canvas
 * bitmap to the injected presenter, which can load one back through setBitmap.
 */
package com.solvino.luci.ui.drawing

import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import butterknife.BindView
import butterknife.OnClick

import com.solvino.luci.R
import com.solvino.luci.model.entity.attachments.Attachment
import com.solvino.luci.model.entity.entries.Entry
import com.solvino.luci.ui.base.BaseFragment
import com.solvino.luci.ui.views.DiscretePickerBar
import com.solvino.luci.ui.views.DrawingCanvas
import com.solvino.luci.utils.App
import com.solvino.luci.utils.dp


import luci.di.AppModule

import javax.inject.Inject

import androidx.transition.TransitionManager

import transitions.TransitionConfig

class DrawingFragment : BaseFragment(),
  DrawingContractView, DiscretePickerBar.OnPickedListener,
  SeekBar.OnSeekBarChangeListener, TextWatcher {

  @Inject lateinit var presenter: DrawingContractPresenter

  @BindView(R.id.toolbar) lateinit var toolbar: Toolbar
  @BindView(R.id.canvas) lateinit var canvas: DrawingCanvas
  @BindView(R.id.picker) lateinit var picker: DiscretePickerBar
  @BindView(R.id.hue) lateinit var hue: SeekBar
  @BindView(R.id.brightness) lateinit var brightness: SeekBar
  @BindView(R.id.saturation) lateinit var saturation: SeekBar
  @BindView(R.id.paletteDone) lateinit var paletteDone: TextView
  @BindView(R.id.paletteContainer) lateinit var paletteContainer: LinearLayout
  @BindView(R.id.paletteCode) lateinit var paletteCode: EditText
  @BindView(R.id.palettePreview) lateinit var palettePreview: ImageView
  @BindView(R.id.container) lateinit var container: RelativeLayout
  @BindView(R.id.buttons) lateinit var buttons: LinearLayout
  @BindView(R.id.undoButton) lateinit var undoButton: View
  @BindView(R.id.saveButton) lateinit var saveButton: FrameLayout

  /**
   * Hue is in degrees 0..360; saturation and brightness are 0..1, matching Color.HSVToColor.
   */
  private var hueValue = 0f
  private var saturationValue = 0f
  private var brightnessValue = 0f
  /**
   * Chosen when the palette opens and read by the Done button to decide between background and
   * ink.
   */
  private var backgroundSelected = false

  private val selectedColor: Int
    get() = Color.HSVToColor(floatArrayOf(hueValue, saturationValue, brightnessValue))

  // -1 opens the custom palette, 0 selects the eraser
  private val paletteColors = arrayOf(0xFF060606.toInt(), 0xFFFF0078.toInt(), 0xFFCE00FF.toInt(), 0xFF009EFF.toInt(),
    0xFF00FF87.toInt(), 0xFFFFDF27.toInt(), 0xFFFFFFFF.toInt(), 0x00000000)
  /**
   * Matches paletteColors slot by slot: index 6 (white) gets the palette icon and index 7
   * (transparent) the eraser icon; null slots show their plain color.
   */
  val drawables: Array<Drawable?> by lazy {
    arrayOf(
      null,
      null,
      null,
      null,
      null,
      null,
      resources.getDrawable(R.drawable.baseline_palette_black_24).mutate().also {
        it.setColorFilter(0xFF060606.toInt(), PorterDuff.Mode.SRC_IN)
      },
      resources.getDrawable(R.drawable.ic_eraser_black_48dp).also {
        it.setColorFilter(0xFFF976CE.toInt(), PorterDuff.Mode.SRC_IN)
      }
    )
  }

  /**
   * Shared scale for all three sliders, so a progress of 5000 means hue 180° or
   * saturation/brightness 0.5.
   */
  private val maxProgress = 10000

  /**
   * Twelve hue stops at index * 360 / 11, so index 0 is 0° and index 11 is 360°; both ends are
   * red, giving a full wheel across the track.
   */
  private val hueColors: IntArray by lazy {
    IntArray(12).also { colors ->
      val hsv = floatArrayOf(0f, 1f, 1f)
      colors.forEachIndexed { index, _ ->
        hsv[0] = index * 360f / 11
        colors[index] = Color.HSVToColor(hsv)
      }
    }
  }

  override fun inject() {
    // Must run before the presenter is used; addPresenter ties it to this view.
    App.appComponent.componentBuilder().setModule(AppModule(activity)).build().injectDrawingFragment(this)
    addPresenter(presenter, this)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    return inflater.inflate(R.layout.fragment_drawing, container, false)
  }

  override fun onStartedFragment() {
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
    toolbar.setNavigationOnClickListener(::onNavigationClick)

    picker.onPickedListener = this
    // Starts with index 0 selected.
    picker.populate(paletteColors, null, drawables, 0)

    hue.progressDrawable = ColorGradientDrawable(*hueColors)
    hue.splitTrack = false
    hue.thumb = resources.getDrawable(R.drawable.thumb)
    hue.max = maxProgress

    brightness.progressDrawable = ColorGradientDrawable(0xFF000000.toInt(), 0xFFFFFFFF.toInt())
    brightness.splitTrack = false
    brightness.thumb = resources.getDrawable(R.drawable.thumb)
    brightness.max = maxProgress

    saturation.progressDrawable = ColorGradientDrawable(0xFF000000.toInt(), 0xFFFFFFFF.toInt())
    saturation.splitTrack = false
    saturation.thumb = resources.getDrawable(R.drawable.thumb)
    saturation.max = maxProgress

    // Sets the sliders and text field to an initial color before the listeners below are attached.
    setPickedColor(resources.getColor(R.color.red))

    hue.setOnSeekBarChangeListener(this)
    saturation.setOnSeekBarChangeListener(this)
    brightness.setOnSeekBarChangeListener(this)
    paletteDone.setOnClickListener(::onPaletteDoneClick)

    // Undo starts disabled; the canvas stack listener turns it on once there is something to undo.
    setUndoEnabled(false)
    canvas.setStackListener(::onStackChanged)
  }

  @OnClick(R.id.backgroundButton) fun backgroundButtonClick() {
    setPaletteVisible(true, true)
  }

  @OnClick(R.id.saveButton) fun saveButtonClick() {
    // The presenter decides where the bitmap goes; this fragment only hands it over.
    presenter.save(canvas.getBitmap())
  }

  @OnClick(R.id.undoButton) fun undoButtonClick() {
    canvas.undo()
  }

  override fun getEntryId(): String? {
    return arguments?.getString("entryId", null)
  }

  override fun getAttachmentId(): String? {
    return arguments?.getString("attachmentId", null)
  }

  override fun isEditing(): Boolean {
    // Only attachmentArguments stores an attachment id, so a fragment built from entryArguments
    // counts as new, not editing.
    return getAttachmentId() != null
  }

  override fun setBitmap(bitmap: Bitmap) {
    canvas.bitmap = bitmap
  }

  private fun onNavigationClick(view: View) {
    showExitDialog()
  }

  private fun onPaletteDoneClick(view: View) {
    if (backgroundSelected) {
      // The palette's color fills the canvas background instead of being used as ink.
      canvas.setBackground(selectedColor, true)
    } else {
      canvas.setInkColor(selectedColor)
      // false picks the normal brush size; the eraser path passes true.
      canvas.setBrushSize(false)
    }
    setPaletteVisible(false, false)
  }

  fun showExitDialog() {
    // Save hands the bitmap to the presenter; delete finishes the activity without saving; cancel
    // keeps the user drawing.
    AlertDialog.Builder(context, R.style.AlertDialogTheme)
      .setTitle(R.string.are_you_sure)
      .setMessage(R.string.would_you_like_to_save_or_discard)
      .setPositiveButton(R.string.save, ::onSaveConfirmed)
      .setNegativeButton(R.string.delete, ::onDiscardConfirmed)
      .setCancelable(true).show()
  }

  private fun onSaveConfirmed(dialog: DialogInterface, i: Int) {
    presenter.save(canvas.getBitmap())
  }

  private fun onDiscardConfirmed(dialog: DialogInterface, i: Int) {
    close()
  }

  override fun close() {
    activity?.finish()
  }

  private fun setPaletteVisible(background: Boolean, visible: Boolean) {
    // Animates the show/hide swap of the picker row, buttons and palette panel.
    TransitionManager.beginDelayedTransition(container, TransitionConfig())
    if (visible) {
      picker.visibility = View.GONE
      buttons.visibility = View.GONE
      paletteContainer.visibility = View.VISIBLE
      // The mode flag changes only when opening; closing keeps the last value until the next open.
      backgroundSelected = background
    } else {
      picker.visibility = View.VISIBLE
      buttons.visibility = View.VISIBLE
      paletteContainer.visibility = View.GONE
    }
  }

  fun setPickedColor(color: Int, updateText: Boolean = true) {
    val hsv = FloatArray(3)
    Color.colorToHSV(color, hsv)
    hueValue = hsv[0]
    saturationValue = hsv[1]
    brightnessValue = hsv[2]

    // Detaching listeners keeps the progress writes below from calling onProgressChanged three
    // times with half-updated values.
    hue.setOnSeekBarChangeListener(null)
    saturation.setOnSeekBarChangeListener(null)
    brightness.setOnSeekBarChangeListener(null)
    hue.progress = (hueValue / 360f * maxProgress).toInt()
    saturation.progress = (saturationValue * maxProgress).toInt()
    brightness.progress = (brightnessValue * maxProgress).toInt()
    hue.setOnSeekBarChangeListener(this)
    saturation.setOnSeekBarChangeListener(this)
    brightness.setOnSeekBarChangeListener(this)

    // Re-reads the values from the quantized progress, so e.g. hue 123.45° becomes progress 3429
    // and then 123.444°.
    updateColorFromSliders(updateText = updateText)
  }

  /**
   * Turns slider progress into the HSV floats, tints the preview and redraws the saturation and
   * brightness tracks for the current hue.
   */
  fun updateColorFromSliders(drawGradients: Boolean = true, updateText: Boolean) {
    hueValue = hue.progress.toFloat() / maxProgress * 360
    saturationValue = saturation.progress.toFloat() / maxProgress
    brightnessValue = brightness.progress.toFloat() / maxProgress
    val hsv = floatArrayOf(hueValue, saturationValue, brightnessValue)
    val color = Color.HSVToColor(hsv)
    palettePreview.setColorFilter(color, PorterDuff.Mode.SRC_IN)

    if (drawGradients) {
      // The saturation track runs from gray to full color at the current hue and brightness; the
      // brightness track runs from black to the color at the current hue and saturation.
      hsv[1] = 0f
      val desaturatedColor = Color.HSVToColor(hsv)
      hsv[1] = 1f
      val saturatedColor = Color.HSVToColor(hsv)
      hsv[1] = saturationValue
      hsv[2] = 0f
      val darkColor = Color.HSVToColor(hsv)
      hsv[2] = 1f
      val brightColor = Color.HSVToColor(hsv)

      saturation.progressDrawable = ColorGradientDrawable(desaturatedColor, saturatedColor)
      brightness.progressDrawable = ColorGradientDrawable(darkColor, brightColor)
    }

    if (updateText) {
      // Masking drops alpha, so 0xFFFF0078 prints as "#FF0078".
      val string = String.format("#%06X", 0xFFFFFF and color)
      // Removing the watcher stops setText from calling afterTextChanged and looping back into
      // setPickedColor.
      paletteCode.removeTextChangedListener(this)
      paletteCode.setText(string)
      // Keeps the cursor at the end so typing continues after the last digit.
      paletteCode.setSelection(paletteCode.length())
      paletteCode.addTextChangedListener(this)
    }
  }

  override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    // Called for user drags and any progress change made while listeners are attached.
    updateColorFromSliders(updateText = true)
  }

  override fun onStartTrackingTouch(seekBar: SeekBar?) {
  }

  override fun onStopTrackingTouch(seekBar: SeekBar?) {
  }

  override fun onBackPressed(): Boolean {
    if (paletteContainer.visibility == View.VISIBLE) {
      setPaletteVisible(false, false)
    } else {
      showExitDialog()
    }
    // Always consumes Back: it either closes the palette or asks to save or discard.
    return true
  }

  override fun onPicked(index: Int) {
    val color = paletteColors[index]
    when (color) {
      // Transparent ink with the larger brush acts as the eraser.
      0x00000000 -> {
        canvas.setInkColor(0x00000000)
        canvas.setBrushSize(true)
      }
      0xFFFFFFFF.toInt() -> {
        // White opens the palette in ink mode rather than drawing white.
        setPaletteVisible(false, true)
      }
      else -> {
        canvas.setInkColor(color)
        canvas.setBrushSize(false)
      }
    }
  }

  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
  }

  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
  }

  override fun afterTextChanged(s: Editable) {
    try {
      // updateText is false so the field isn't rewritten while being typed in.
      setPickedColor(Color.parseColor(paletteCode.text.toString()), false)
    } catch (e: Exception) {
    }
  }

  override fun onSaveState(bundle: Bundle) {
    super.onSaveState(bundle)
    // Saves the drawing whenever the host saves state, not only on an explicit save.
    presenter.save(canvas.getBitmap())
  }

  private fun onStackChanged(canUndo: Boolean) {
    setUndoEnabled(canUndo)
  }

  private fun setUndoEnabled(value: Boolean) {
    undoButton.isEnabled = value
    // Disabled undo is dimmed to a quarter opacity rather than hidden.
    undoButton.alpha = if (value) 1f else 0.25f
  }

  companion object ArgumentsFactory {
    fun entryArguments(entry: Entry): Bundle {
      return Bundle().apply {
        putString("entryId", entry.id)
      }
    }

    fun attachmentArguments(attachment: Attachment): Bundle {
      // Both ids are stored so editing keeps its link to the parent entry.
      return Bundle().apply {
        putString("attachmentId", attachment.id)
        putString("entryId", attachment.entryId)
      }
    }
  }

  /**
   * Paints a slider track: a rounded bar of a horizontal gradient through the given colors.
   */
  class ColorGradientDrawable(vararg colors: Int) : Drawable() {
    val shader by lazy {
      // Built once, at the first draw, from the width seen then. The 0..width vertical line turned
      // 90° points toward negative x, and MIRROR tiling reflects it, so the first color shows at
      // the left edge and the last at the right.
      LinearGradient(0f, 0f, 0f, canvasWidth, colors, null, Shader.TileMode.MIRROR).also {
        val matrix = Matrix()
        matrix.setRotate(90f)
        it.setLocalMatrix(matrix)
      }
    }
    val paint by lazy {
      Paint().apply {
        isAntiAlias = true
        shader = this@ColorGradientDrawable.shader
      }
    }
    private var width = 0f
    val canvasWidth: Float
      get() = width

    override fun getOpacity(): Int {
      // Reports OPAQUE and ignores alpha and color filters, so the track always draws with its own
      // colors.
      return PixelFormat.OPAQUE
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun draw(canvas: Canvas) {
      // Must be set before paint is first read below, since it triggers the lazy shader that needs
      // the width.
      width = canvas.width.toFloat()
      // An 18dp bar centered vertically, ending 32dp short of the right edge, with 40dp corner
      // radii.
      val height = 18.dp
      canvas.drawRoundRect(
        0f,
        (canvas.height - height) / 2f,
        canvas.width - 32.dp,
        (canvas.height + height) / 2f,
        40.dp,
        40.dp,
        paint
      )
    }

    override fun getIntrinsicHeight(): Int {
      return 24.dp.toInt()
    }
  }
}
