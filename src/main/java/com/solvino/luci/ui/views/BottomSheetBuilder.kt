/*
 * Builds a bottom-sheet dialog through a fluent chain: create, add title blocks and item rows to a
 * scrolling vertical container, optionally set cancelability and the item callback, then show. The
 * show step attaches the container and sizes the window. Each row tap passes that row's id to one
 * shared callback and then cancels the dialog. A delete tap cancels first and then calls the row's
 * own listener. The companion object builds preset sheets for a battery-settings warning, a
 * permission rationale and a review request, using id 0 for the action row and id 1 for a row that
 * only closes the sheet.
 */
package com.solvino.luci.ui.views

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.solvino.luci.R
import java.util.Locale
import app.ui.util.AppPreferences

class BottomSheetBuilder private constructor(private val bottomSheetDialog: BottomSheetDialog) {

  /**
   * Inflated without a parent so that show can hand it to setContentView as the dialog's whole
   * content.
   */
  private val scrollView: NestedScrollView = LayoutInflater.from(bottomSheetDialog.context)
    .inflate(R.layout.bottom_sheet_container, null) as NestedScrollView
  /**
   * One callback is shared by every row; when it is null, a tap only closes the dialog.
   */
  private var itemCallback: ((Int) -> Unit)? = null
  val contentView: LinearLayout = scrollView.findViewById(R.id.container)

  fun addTitleResources(title: Int, description: Int): BottomSheetBuilder {
    val titleString = contentView.resources.getString(title)
    val descriptionString = contentView.resources.getString(description)
    return addTitleAndDescription(titleString, descriptionString)
  }

  fun addTitleAndDescription(title: String, description: String): BottomSheetBuilder {
    val descriptionView = LayoutInflater.from(contentView.context)
      .inflate(R.layout.bottom_sheet_description, contentView, false)
    val titleView: TextView = descriptionView.findViewById(R.id.title)
    val subtitleView: TextView = descriptionView.findViewById(R.id.subtitle)
    titleView.text = title
    subtitleView.text = description
    contentView.addView(descriptionView)
    return this
  }

  /**
   * The accent colour tints the icon with SRC_IN, keeping the icon's shape but replacing its
   * colours.
   */
  fun addItemRes(id: Int, drawable: Int, title: Int, accentColor: Int = Color.WHITE): BottomSheetBuilder {
    val titleString = bottomSheetDialog.context.resources.getString(title)
    return addItemView(id, drawable, titleString, accentColor)
  }

  fun addItemView(
    id: Int,
    drawable: Int,
    title: String,
    accentColor: Int = Color.WHITE,
    deleteClickListener: ((Int) -> Unit)? = null
  ): BottomSheetBuilder {
    val view = LayoutInflater.from(bottomSheetDialog.context)
      .inflate(R.layout.bottom_sheet_item, contentView, false) as RelativeLayout
    // The callback tells rows apart only by id, so two rows given the same id cannot be
    // distinguished.
    view.setOnClickListener { onItemClicked(id, it) }
    view.findViewById<ImageView>(R.id.icon).setImageResource(drawable)
    view.findViewById<ImageView>(R.id.icon).setColorFilter(accentColor, PorterDuff.Mode.SRC_IN)
    view.findViewById<TextView>(R.id.title).text = title
    if (deleteClickListener != null) {
      view.findViewById<ImageView>(R.id.delete).setOnClickListener {
        onDeleteClicked(deleteClickListener, id, it)
      }
      view.findViewById<ImageView>(R.id.delete).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
    } else {
      // With no delete listener, the delete icon is removed from the layout rather than left as an
      // empty slot.
      view.findViewById<ImageView>(R.id.delete).visibility = View.GONE
    }
    contentView.addView(view)
    return this
  }

  fun setCancelable(cancel: Boolean): BottomSheetBuilder {
    bottomSheetDialog.setCancelable(cancel)
    return this
  }

  fun show(): BottomSheetDialog {
    bottomSheetDialog.setContentView(scrollView)
    bottomSheetDialog.show()
    // The window is sized only after show(): its width comes from R.dimen.width and its height
    // matches the parent.
    val window = bottomSheetDialog.window!!
    window.setLayout(
      bottomSheetDialog.context.resources.getDimension(R.dimen.width).toInt(),
      ViewGroup.LayoutParams.MATCH_PARENT
    )
    return bottomSheetDialog
  }

  /**
   * Replaces any earlier callback.
   */
  fun setItemCallback(callback: (Int) -> Unit): BottomSheetBuilder {
    itemCallback = callback
    return this
  }

  private fun onItemClicked(id: Int, view: View) {
    // The callback runs before the dialog is cancelled, the reverse of the order used for delete
    // taps.
    itemCallback?.invoke(id)
    bottomSheetDialog.cancel()
  }

  private fun onDeleteClicked(callback: (Int) -> Unit, id: Int, view: View) {
    bottomSheetDialog.cancel()
    callback(id)
  }

  companion object {

    fun create(context: Context): BottomSheetBuilder {
      return BottomSheetBuilder(BottomSheetDialog(context))
    }

    fun showBatterySaver(activity: Activity) {
      // Both identifiers are lowercased before the comparisons below.
      val manufacturer = Build.MANUFACTURER.lowercase(Locale.getDefault())

      // Only show this warning on Huawei devices
      if (manufacturer != "huawei") return
      // A device whose manufacturer matches can still be skipped when its reported brand matches
      // this value.
      if (Build.BRAND.lowercase(Locale.getDefault()) == "google") return

      // Only show once to the user
      if (AppPreferences.getBoolean(activity, AppPreferences.getShownBatteryManager())) {
        return
      }

      create(activity)
        .addTitleResources(R.string.huawei_devices, R.string.huawei_battery_warning)
        .setCancelable(false)
        .addItemRes(0, R.drawable.ic_settings_white_24dp, R.string.open_battery_settings)
        .addItemRes(1, R.drawable.ic_close_white_24dp, R.string.cancel)
        .setItemCallback {
          // The flag is saved for either choice, including cancel (id 1), before any action runs.
          AppPreferences.setBoolean(activity, AppPreferences.getShownBatteryManager(), true)
          when (it) {
            0 -> {
              // Show the battery settings
              try {
                val intent = Intent()
                // An explicit component is used; if no such activity exists, the catch below opens
                // the general settings screen instead.
                intent.component = ComponentName(
                  "com.huawei.systemmanager",
                  "com.huawei.systemmanager.optimize.process.ProtectActivity"
                )
                activity.startActivity(intent)
              } catch (e: ActivityNotFoundException) {
                activity.startActivity(Intent(Settings.ACTION_SETTINGS))
              }
            }
          }
        }
        .show()
    }

    fun showMicrophonePermission(activity: Activity) {
      showPermission(activity, R.string.luci_needs_microphone)
    }

    fun showPermission(activity: Activity, rationale: Int) {
      create(activity)
        .addTitleResources(R.string.permission_required, rationale)
        .addItemRes(0, R.drawable.ic_settings_white_24dp, R.string.open_settings)
        .addItemRes(1, R.drawable.ic_close_white_24dp, R.string.cancel)
        .setItemCallback {
          when (it) {
            0 -> {
              val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
              // The "package" scheme URI with this app's package name makes the details screen
              // open on this app's own page.
              val uri = Uri.fromParts("package", activity.packageName, null)
              intent.data = uri
              activity.startActivity(intent)
            }
          }
        }
        .show()
    }

    fun showRequestReview(activity: Activity) {
      create(activity)
        .addTitleResources(
          R.string.enjoying_luci,
          R.string.please_leave_a_review_to_help_others_discover_luci_too
        )
        .addItemRes(0, R.drawable.round_stars_24, R.string.leave_review)
        .addItemRes(1, R.drawable.ic_close_white_24dp, R.string.cancel)
          .setItemCallback {
            when (it) {
              // Only id 0 acts; id 1 just closes the sheet through onItemClicked.
              0 -> {
                val url =
                  "http://play.google.com/store/apps/details?id=com.solvino.luci"
                val browse = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                activity.startActivity(browse)
              }
            }
          }
          .show()
    }

  }

}
