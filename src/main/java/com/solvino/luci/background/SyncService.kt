/*
 * Runs a daily Drive sync as a scheduled job. scheduleDailySync registers a persisted 24-hour
 * periodic job that waits for charging, device idle and any network. onStartJob injects
 * dependencies and silently signs in for the Drive app-data scope. It then builds a Drive client
 * for that account and hands it to the file store before titanic.update runs. The job reports
 * finished from the update callback or the catch, asking for a reschedule on any result other than
 * SUCCESS.
 */
package com.solvino.luci.background

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import app.drive.appdata.DriveFileStore
import app.drive.appdata.FileStore
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.http.HttpTransport
import com.google.api.client.json.JsonFactory
import com.google.api.services.drive.Drive
import com.solvino.luci.model.sync.Titanic
import com.solvino.luci.utils.App
import app.ui.util.AppPreferences
import app.ui.util.LucidLogger
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SyncService : JobService() {

  @Inject lateinit var googleSignInClient: GoogleSignInClient
  @Inject lateinit var titanic: Titanic
  @Inject lateinit var sync: FileStore

  @Inject lateinit var logger: LucidLogger
  @Inject lateinit var httpTransport: HttpTransport
  @Inject lateinit var jsonFactory: JsonFactory

  companion object {
    /** The tag used to identify this job. */
    val syncTag = "sync"

    /**
     * Schedules a job to run during downtime that will do a daily sync.
     */
    fun scheduleDailySync(context: Context) {
      // only if the user wants it
      if (!AppPreferences.getBoolean(context, AppPreferences.sync)) return
      val js = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
      // The job ID is syncTag.hashCode(), so each call schedules under the same ID and replaces
      // the earlier job rather than adding another.
      val jb = JobInfo.Builder(syncTag.hashCode(), ComponentName(context, SyncService::class.java))
          .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
          .setRequiresCharging(true)
          .setRequiresDeviceIdle(true)
          .setPeriodic(TimeUnit.HOURS.toMillis(24))
          .setPersisted(true)
          .build()
      js.schedule(jb)
    }
  }

  override fun onStartJob(params: JobParameters?): Boolean {
    App.appComponent.componentBuilder().build().injectSyncService(this)
    logger.logMessage("Background sync started")
    val signInOptions = GoogleSignInOptions
        .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestScopes(Scope(DriveFileStore.APP_DATA_SCOPE))
        .requestEmail()
        .build()
    // Replaces the injected client with one built from the app-data scope and email options above.
    googleSignInClient = GoogleSignIn.getClient(this, signInOptions)
    val t = googleSignInClient.silentSignIn()
    t.addOnCompleteListener { task ->
      try {
        // Create a Drive with the user account that's currently signed in.
        val credential = GoogleAccountCredential.usingOAuth2(this, setOf(DriveFileStore.APP_DATA_SCOPE))
        // On a failed sign-in, reading task.result throws, so control lands in the catch below,
        // which finishes the job with a reschedule.
        credential.selectedAccountName = task.result?.account?.name
        // The luci.driveRootUrl system property can override the root URL; without it Drive's
        // default root is used.
        val googleDriveService = Drive.Builder(httpTransport, jsonFactory, credential).setRootUrl(System.getProperty("luci.driveRootUrl", Drive.DEFAULT_ROOT_URL)).build()
        sync.setDrive(googleDriveService)
        titanic.update(sync, { success ->
          logger.logMessage("Background sync success = $success")
          // The second argument asks for a reschedule, so any sync result other than SUCCESS is
          // retried by the scheduler.
          jobFinished(params, success != Titanic.SyncResult.SUCCESS)
        }, true)
      } catch (e: Exception) {
        e.printStackTrace()
        jobFinished(params, true)
      }
    }
    // True tells the system the work goes on asynchronously and the job stays active until
    // jobFinished is called in the listener.
    return true
  }

  override fun onStopJob(params: JobParameters?): Boolean {
    // True asks the scheduler to run the job again if the system stops it before it finishes.
    return true
  }
}
