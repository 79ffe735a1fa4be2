/*
 * Builds the settings screen from pref_general and binds each preference key to an action: opening
 * an activity, posting a sign-out on the bus, restarting the app after a language change, or
 * picking how privacy mode unlocks. The layout comes from onCreateView, which runs before
 * onActivityCreated, so the toolbar and list lookups find their views. The "saveLocation" picker
 * is started with requestCode, and onActivityResult matches that code, keeps the grant on the
 * chosen tree and stores its URI as the audio save location. The report action gathers device
 * info, default shared preferences and trimmed log text into one send intent.
 */
package com.solvino.luci.ui.settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceFragment
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import com.solvino.luci.R
import com.solvino.luci.ui.views.BottomSheetBuilder
import com.solvino.luci.utils.App
import com.solvino.luci.utils.RxBus

import app.ui.util.AppPreferences
import app.ui.util.LucidLogger
import app.ui.util.ViewUtils
import luci.di.AppModule


import java.util.Locale

import javax.inject.Inject

class SettingsFragment : PreferenceFragment() {

  /**
   * Passed to startActivityForResult for the directory picker and matched again in
   * onActivityResult to recognise its result.
   */
  private val requestCode = 3001

  /**
   * Both lateinit fields are set only by the injection in onActivityCreated; reading either one
   * earlier throws UninitializedPropertyAccessException.
   */
  @Inject lateinit var bus: RxBus

  @Inject lateinit var logger: LucidLogger

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Injection runs before any listener is attached, so bus and logger are ready by the time a
    // click or change can use them.
    App.appComponent.componentBuilder().setModule(AppModule(activity)).build().injectSettingsFragment(this@SettingsFragment)
    BottomSheetBuilder.showBatterySaver(activity!!)
    addPreferencesFromResource(R.xml.pref_general)
    val toolbar = view!!.findViewById<View>(R.id.toolbar) as Toolbar
    (view!!.findViewById<View>(android.R.id.list) as ListView).setDivider(null)
    toolbar.setNavigationOnClickListener { activity.finish() }
    findPreference("awake").setOnPreferenceClickListener {
      startActivity(Intent(activity, ReminderAwakeActivity::class.java))
      true
    }
    findPreference("journal").setOnPreferenceClickListener {
      startActivity(Intent(activity, ReminderJournalActivity::class.java))
      true
    }
    val guide = findPreference("guide")
    guide.setOnPreferenceClickListener {
      startActivity(Intent(activity, GuideActivity::class.java))
      true
    }
    // Any change to "sync", whatever the new value, posts GOOGLE_SIGN_OUT; returning true lets the
    // new value be saved.
    findPreference("sync").setOnPreferenceChangeListener { _, _ ->
      bus.post(RxBus.Action.GOOGLE_SIGN_OUT)
      true
    }
    findPreference("import").setOnPreferenceClickListener {
      startActivity(Intent(activity, ImportActivity::class.java))
      true
    }
    // Only switching the mode on opens the chooser sheet; switching it off just returns true and
    // the value is saved.
    findPreference("privacyMode").setOnPreferenceChangeListener { _, newValue ->
      if (newValue == true) {
        BottomSheetBuilder.create(activity!!)
            .addItemRes(0, R.drawable.ic_fingerprint_white_24dp,
                R.string.unlock_phone, activity.resources.getColor(R.color.colorPrimary))
            .addItemRes(1, R.drawable.ic_vpn_key_white_24dp,
                R.string.custom_passcode, activity.resources.getColor(R.color.colorPrimary))
            .setItemCallback {
              // Item 1 stores true for privacyModeCustom and opens GuardActivity; item 0 stores
              // false and opens nothing.
              AppPreferences.setBoolean(activity,
                  AppPreferences.privacyModeCustom,
                  it == 1)
              if (it == 1) {
                startActivity(Intent(activity, GuardActivity::class.java)
                    .putExtras(GuardActivity.createIntent(true)))
              }
            }.show()
      }
      true
    }
    findPreference("language").setOnPreferenceChangeListener { _, _ ->
      ViewUtils.restartApp(activity)
      true
    }
    guide.setOnPreferenceClickListener {
      startActivity(Intent(activity, GuideActivity::class.java))
      true
    }
    // The persistable-grant flag is what later allows takePersistableUriPermission on the returned
    // tree URI.
    findPreference("saveLocation").setOnPreferenceClickListener {
      val i = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
      i.addCategory(Intent.CATEGORY_DEFAULT)
      i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      i.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
      startActivityForResult(Intent.createChooser(i, "Choose directory"), requestCode)
      true
    }
    findPreference("report").setOnPreferenceClickListener {
      val emailIntent = Intent(Intent.ACTION_SEND).apply {
        setType("plain/text")
        putExtra(Intent.EXTRA_EMAIL, arrayOf("support@reports.example"))
        putExtra(Intent.EXTRA_SUBJECT, "Luci - Generated Report")
      }
      val stringBuilder: StringBuilder = StringBuilder().apply {
        append("This is a generated report for Luci. It contains no personal information.\n\n")
        append("Android version: ${Build.VERSION.SDK_INT}\n")
        append("App version: 4.2.0 (5052)\n")
        append("Language: ${Locale.getDefault()}\n\n")
      }
      // Each default preference except "privacyModeCode" and keys starting with "com." becomes one
      // "key: value" line; a Boolean "sync" set to true, for example, gives "sync: true".
      PreferenceManager.getDefaultSharedPreferences(activity)
          .all
          .filter { it.key != "privacyModeCode" }
          .filter { !it.key.startsWith("com.") }
          .forEach { stringBuilder.append("${it.key}: ${it.value}\n") }
      stringBuilder.append("\n\n")
      // The trimmed log text follows the preference lines after two blank lines.
      stringBuilder.append(logger.readTrimmedContent())
      emailIntent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString())
      startActivity(Intent.createChooser(emailIntent, "Send Report"))
      true
    }
    findPreference("translate").setOnPreferenceClickListener {
      startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://translate.app.example/project/luci")))
      true
    }
  }

  override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // Returns null when no inflater is supplied.
    return inflater?.inflate(R.layout.fragment_settings, container, false)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // A cancelled or failed picker returns here, so the stored save location stays as it was.
    if (resultCode != Activity.RESULT_OK) return
    when (requestCode) {
    // Directory chosen for saving audio recordings
      this.requestCode -> {
        if (resultCode == Activity.RESULT_OK && data?.data != null) {
          val uri = data.data ?: return
          // Keeping read and write access lets the stored URI string stay usable after the app
          // restarts; the toast then names the last path segment of the chosen tree.
          activity!!.contentResolver.takePersistableUriPermission(uri,
              Intent.FLAG_GRANT_READ_URI_PERMISSION + Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
          AppPreferences.setString(activity!!, AppPreferences.audioSaveLocation, uri.toString())
          Toast.makeText(activity!!, resources.getString(R.string.audio_recordings_will_be_saved_to,
              uri.pathSegments.last()),
              Toast.LENGTH_SHORT).show()
        } else {
          AppPreferences.setString(activity!!, AppPreferences.audioSaveLocation, null)
          Toast.makeText(activity!!, R.string.audio_recordings_will_be_hidden_from_other_apps,
              Toast.LENGTH_SHORT).show()
        }
      }
    }
  }
}
