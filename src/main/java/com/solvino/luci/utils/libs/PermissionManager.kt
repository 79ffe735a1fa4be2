package com.solvino.luci.utils.libs

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.solvino.luci.utils.UiUtils

import io.reactivex.subjects.PublishSubject

import java.lang.ref.WeakReference
import java.util.Random

import io.reactivex.Single

/**
 * A util class used for requesting and checking different permissions. Call
 * onPermissionsResult() in the associated Activity's after onRequestPermissionsResult()
 * is called.
 */
class PermissionManager(activity: Activity) {

    /**
     * A provider so we can access the permission manager from any context
     */
    interface PermissionManagerProvider {

        fun getPermissionManager(): PermissionManager

    }

    companion object {
        private val locationPermissions = arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION)

        fun isGranted(context: Context, permission: String): Boolean {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }
    }

    private var requesting = false
    private var activityRef: WeakReference<Activity>
    private var random = Random()
    private var resultSubject = PublishSubject.create<Pair<Array<String>, Boolean>>()
    private var permissionQueue = ArrayList<Array<String>>()

    init {
        activityRef = WeakReference(activity)
    }

    /**
     * If we're already requesting and another request comes in we put it onto the queue
     */
    private fun processQueue() {
        if (permissionQueue.size > 0 && !requesting) {
            // Requests are served first in, first out; a request queued twice is run twice.
            requestPermissions(permissionQueue.removeAt(0))
        }
    }

    /**
     * Checks if any of the permissions are already granted. If none are, attempts
     * to get them from the user. The results are returned in onPermissionsResult()
     */
    private fun requestPermissions(permissions: Array<String>) {
        if (requesting) {
            permissionQueue.add(permissions)
        } else {
            requesting = true

            val nonGranted = ArrayList<String>()
            for (i in 0 until permissions.size) {
                // Throws if the activity has already been garbage collected, because only a weak
                // reference is held.
                if (isGranted(activityRef.get()!!, permissions[i])) {
                    nonGranted.add(permissions[i])
                }
            }

            // The list holds the permissions that are already granted, so holding even one of them
            // emits true without showing any prompt.
            if (!nonGranted.isEmpty()) {
                // at least one of them is already granted
                requesting = false
                processQueue()
                resultSubject.onNext(Pair(permissions, true))
            } else {
                // get them
                val requestCode = random.nextInt(255)
                ActivityCompat.requestPermissions(activityRef.get()!!, permissions, requestCode)
            }
        }
    }

    /**
     * Returns true if we already have any of these permissions or they're granted
     * by the user now
     */
    fun checkAnyOfPermissions(permissions: Array<String>): Single<Boolean> {
        // Results are matched to this call by array content, which is order-sensitive, not by
        // request code, so two calls with equal arrays receive each other's results.
        return resultSubject.filter { it.first.contentEquals(permissions) }
                .map { it.second }
                .firstOrError()
                .doOnSubscribe {
                    // The request is issued from a delayed callback rather than directly inside
                    // this chain.
                    UiUtils.postDelayed(100) {
                        requestPermissions(permissions)
                    }
                }
    }

    /**
     * Receive the results from our Activities onRequestPermissionsResult. Filters out any
     * that have been denied or not granted. Emits true if any were granted.
     */
    fun onPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray?) {
        if (grantResults != null) {
            // Android delivers empty results when the request was interrupted, so nothing is
            // emitted and any waiting caller gets no value.
            if (grantResults.isEmpty()) {
                // empty, nothing is granted
            } else {
                val granted = ArrayList<String>()
                for (i in 0 until permissions.size) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        granted.add(permissions[i])
                    }
                }
                resultSubject.onNext(Pair(permissions, !granted.isEmpty()))
            }
        }

        // reset it so we can make another request if we need to
        requesting = false

        // process the queue
        processQueue()
    }

    abstract class PermissionActivity: AppCompatActivity(), PermissionManagerProvider {

        /**
         * Created with this activity; the manager holds it only weakly, so it does not keep a
         * finished activity alive.
         */
        private val miniPermissionManager: PermissionManager = PermissionManager(this)

        override fun getPermissionManager(): PermissionManager {
            return miniPermissionManager
        }

        override fun onRequestPermissionsResult(
                requestCode: Int,
                permissions: Array<out String>,
                grantResults: IntArray) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            miniPermissionManager.onPermissionsResult(requestCode, permissions as Array<String>, grantResults)
        }

    }

}
