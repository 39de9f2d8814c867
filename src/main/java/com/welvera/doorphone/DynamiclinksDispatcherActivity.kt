/*
 * Receives an incoming Firebase Dynamic Link and turns it into an in-app activation flow. It pulls
 * the activation code from the link's query string. Once the sign-in session has been initialised,
 * it launches the home screen with the activation screen stacked on top. The activity finishes in
 * every path, whether or not a code was found.
 */
package com.welvera.doorphone

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import com.meltevik.elcomaccess.core.provider.IntentProvider
import com.meltevik.sweetmyhager.SweetMyWelveraSession
import kotlinx.coroutines.launch
import timber.log.Timber

class DynamiclinksDispatcherActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Parse DynamicLink
        try {
            // The try only covers registering the listeners; exceptions thrown later inside the
            // success or failure callbacks are not caught here.
            Firebase.dynamicLinks.getDynamicLink(intent)
                .addOnSuccessListener { data ->
                    Timber.d("Catching the link : '${data.link}'")
                    val activationcode = data.link?.getQueryParameter(ACTIVATION_CODE_QUERY_PARAM)
                    // A link without the activation code query parameter, such as one with no
                    // query string, ends the activity without opening anything.
                    if (data.link == null || activationcode == null) {
                        finish()
                    } else {
                        Timber.d("Catching the activation code : '$activationcode'")
                        // A cold start skips the splash screen, which starts the sign-in session.
                        lifecycleScope.launch {
                            SweetMyWelveraSession.init(R.raw.auth_config)
                            openIntent(buildActivationCodeIntent(activationcode))
                        }
                    }
                }
                .addOnFailureListener {
                    finish()
                }
        } catch (e: Exception) {
            Timber.w(e, "Cannot build the intent")
            finish()
        }

    }

    private fun openIntent(pendingIntent: Intent) {
        // CLEAR_TASK with NEW_TASK discards the existing task, so the home activity becomes its
        // root.
        val discoveryIntent = IntentProvider.IntentActivity.HomeActivityIntent.intent.apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        val resultIntents = arrayOf(discoveryIntent, pendingIntent)
        // startActivities places the last intent on top, so the activation screen is shown and
        // Back returns to the home screen.
        startActivities(resultIntents)
        finish()
    }

    private fun buildActivationCodeIntent(activationcode: String): Intent {
        return IntentProvider.IntentActivity.ActivationCodeActivityIntent.intent.apply {
            // The receiving activity must read this same literal key to get the code.
            putExtra("ACTIVATION_CODE_EXTRA", activationcode)
        }
    }

    companion object {
        const val ACTIVATION_CODE_QUERY_PARAM = "activationcode"
    }

}
