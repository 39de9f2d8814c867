/*
 * Base for the app's activities, with set-up in a fixed order: the context is wrapped before
 * onCreate, then onCreate pins orientation and registers fragment callbacks, and onDestroy removes
 * them before super runs. Subclasses steer it through shouldBlockOrientation,
 * onCreateOptionsMenuCustom and getToolbar rather than by overriding onCreateOptionsMenu.
 */
package com.welvera.doorphone

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import com.welvera.platform.OrientationForPhone
import com.welvera.settings.SettingsManager
import com.meltevik.elcomaccess.core.provider.IntentProvider
import com.lokalise.sdk.LokaliseContextWrapper
import com.lokalise.sdk.LokaliseResources
import timber.log.Timber

/**
 * Base activity: applies Lokalise, locks the orientation on phones, tracks fragment lifecycles
 * and can display the GDPR popup while it has not been accepted.
 */
abstract class ElcomActivity : AppCompatActivity() {

    companion object {
        const val PRIVACY_URL = "https://privacy.vendor.example"
    }

    /**
     * Lazy, so the instance registered in onCreate is the same one that onDestroy removes.
     */
    private val fragmentLifecycleCallbacks by lazy {
        ElcomAccessApplication.ElcomAccessFragmentLifecycleCallbacks()
    }

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context so that Lokalise translations are applied.
        super.attachBaseContext(LokaliseContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (shouldBlockOrientation()) {
            OrientationForPhone.blockOrientationForPhone(this)
        }
        // Passing true also covers child fragments nested at any depth.
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            fragmentLifecycleCallbacks,
            true
        )
    }

    override fun onDestroy() {
        // A failure here is only logged, and finally still calls super.onDestroy.
        try {
            supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks)
        } catch (e: Exception) {
            Timber.w(e, "cannit unregister the fragment lifeCycleCallback")
        } finally {
            super.onDestroy()
        }
    }

    open protected fun shouldBlockOrientation() = true

    /**
     * Final, so the order stays fixed: the subclass fills the menu first, then the toolbar items
     * are translated. The translation is skipped when getToolbar returns null or resources are not
     * LokaliseResources.
     */
    final override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        onCreateOptionsMenuCustom(menu)
        getToolbar()?.let {
            (resources as? LokaliseResources)?.translateToolbarItems(it)
        }
        return super.onCreateOptionsMenu(menu)
    }

    open protected fun onCreateOptionsMenuCustom(menu: Menu?) {}
    open protected fun getToolbar(): Toolbar? = null

    protected fun displayGDPRPopup() {
        // Runs only while "rgpdAccepted" is absent. The flags clear the task so the agreement
        // screen becomes its root, and this activity's extras, or an empty bundle, are passed
        // along with it.
        if (!SettingsManager.getInstance().exist("rgpdAccepted")) {
            val intent = IntentProvider.IntentActivity.CGUActivityIntent.intent
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra("DISPLAY_MAIN_ACTIVITY_EXTRA", true)
            intent.putExtras(this.intent.extras ?: bundleOf())
            startActivity(intent)
        }
    }
}
