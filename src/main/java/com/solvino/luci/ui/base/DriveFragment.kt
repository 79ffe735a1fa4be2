/*
 * Signs the user in to Google with the Drive app-data scope and, once signed in, gives a Drive
 * client to the injected FileStore before calling onSyncAvailable. On resume, and only after the
 * welcome screen has been shown, startSignIn tries a silent sign-in. If that fails, it opens the
 * interactive sign-in activity, whose result comes back through onActivityResult. Both paths end
 * in handleSignInAccount. The injected fields are used in onResume, so injection in
 * onStartedFragment must already have run. A bus subscription handles sign-out events and clears
 * the client, which lets a later resume start a new sign-in.
 */
package com.solvino.luci.ui.base

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.http.HttpTransport
import com.google.api.client.json.JsonFactory
import com.google.api.services.drive.Drive
import com.solvino.luci.utils.App
import com.solvino.luci.utils.RxBus
import app.drive.appdata.DriveFileStore
import app.drive.appdata.FileStore
import app.ui.util.AppPreferences
import io.reactivex.disposables.Disposable
import java.util.Arrays
import javax.inject.Inject

abstract class DriveFragment : JournalListFragment() {

  /**
   * Marks the interactive sign-in result in onActivityResult, where the parameter of the same name
   * forces the use of this.requestCode.
   */
  val requestCode = 2001
  /**
   * A non-null client means a sign-in attempt has already begun, so startSignIn does nothing until
   * a sign-out sets it back to null.
   */
  private var signInClient: GoogleSignInClient? = null
  @Inject lateinit var sync: FileStore
  @Inject lateinit var bus: RxBus
  @Inject lateinit var httpTransport: HttpTransport
  @Inject lateinit var jsonFactory: JsonFactory
  private var signOutSubscription: Disposable? = null

  private fun startSignIn() {
    if (signInClient != null) return
    if (AppPreferences.getBoolean(context!!, AppPreferences.shownWelcomeScreen)) {
      signInClient = buildSignInClient()
      // The completion listener is tied to the activity. handleSignInAccount reacts only to
      // success, so the failure listener below is what starts the fallback.
      signInClient?.silentSignIn()?.also {
        it.addOnCompleteListener(
          activity!!,
          { task -> handleSignInAccount(task) }
        )?.addOnFailureListener {
          it.printStackTrace()
          // Silent sign-in failed, fall back to the interactive sign-in screen
          signInClient?.signInIntent?.also {
            startActivityForResult(it, requestCode)
          }
        }
      }
    }
  }

  /**
   * Only a successful task does anything; a failed one leaves sync unchanged and onSyncAvailable
   * uncalled.
   */
  fun handleSignInAccount(task: Task<GoogleSignInAccount>) {
    task.addOnSuccessListener {
      GoogleAccountCredential.usingOAuth2(
        context,
        Arrays.asList(DriveFileStore.APP_DATA_SCOPE)
      ).apply {
        selectedAccount = it.account
      }.also {
        val drive: Drive = Drive.Builder(
          httpTransport,
          jsonFactory,
          it
        ).setRootUrl(System.getProperty("luci.driveRootUrl", Drive.DEFAULT_ROOT_URL)).build()

        sync.setDrive(drive)

        onSyncAvailable(sync)
      }
    }
  }

  private fun buildSignInClient(): GoogleSignInClient {
    GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
      .requestEmail()
      .requestScopes(Scope(DriveFileStore.APP_DATA_SCOPE))
      .build().also {
        return GoogleSignIn.getClient(
          activity!!,
          it
        )
      }
  }

  abstract fun onSyncAvailable(sync: FileStore)

  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  ) {
    super.onActivityResult(
      requestCode,
      resultCode,
      data
    )
    // A cancelled or failed interactive sign-in is ignored, and signInClient stays set, so no new
    // attempt starts on resume.
    if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
      val task = GoogleSignIn.getSignedInAccountFromIntent(data)
      handleSignInAccount(task)
    }
  }

  override fun onResume() {
    super.onResume()
    startSignIn()

    // This covers resumes where startSignIn returned early but the store is already connected from
    // an earlier sign-in.
    if (AppPreferences.getBoolean(context!!, AppPreferences.shownWelcomeScreen) &&
      sync.isConnected
    ) {
      onSyncAvailable(sync)
    }
  }

  override fun onStartedFragment() {
    super.onStartedFragment()
    // Injection must come before bus is read just below.
    App.appComponent.componentBuilder().build().injectDriveFragment(this)

    // A view made again subscribes again, so the old subscription goes first.
    signOutSubscription?.dispose()
    signOutSubscription = bus.observe()
      .filter { it.action == RxBus.Action.GOOGLE_SIGN_OUT }
      .subscribe({
        if (signInClient == null) {
          signInClient = buildSignInClient()
        }
        // The sign-out result is not awaited; the client is cleared at once so the next
        // startSignIn builds a fresh one.
        signInClient?.signOut()?.addOnCompleteListener { }

        signInClient = null
      }, {
        it.printStackTrace()
      })
  }

  override fun onDestroy() {
    super.onDestroy()
    signOutSubscription?.dispose()
  }
}
