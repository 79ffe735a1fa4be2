/*
 * Asks the device's secure lock screen to confirm the user's credential and reports the outcome to
 * the caller. If no secure lock screen is set up, it shows a hint, cancels and closes. Otherwise
 * it launches the system confirmation screen and sets RESULT_OK only on success.
 */
package com.solvino.luci.ui.settings

import android.app.Activity
import android.app.KeyguardManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.solvino.luci.ui.base.PlayStoreActivity

class BiometricGuardActivity : PlayStoreActivity() {

    /**
     * Tags the credential request so that onActivityResult accepts only the answer to it.
     */
    private val requestCode = 1002

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other outcome closes without calling setResult, so the caller gets the Activity
        // default of RESULT_CANCELED.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(View(this))

        val keyguardManager = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
        if (!keyguardManager.isKeyguardSecure) {
            Toast.makeText(this,
                    "Secure lock screen hasn't set up.\n" +
                            "Go to 'Settings -> Security -> Screen lock' to set up a lock screen",
                    Toast.LENGTH_LONG).show()
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }

        val intent = keyguardManager.createConfirmDeviceCredentialIntent(null, null)
        if (intent != null) {
            startActivityForResult(intent, requestCode)
        }
    }

}
