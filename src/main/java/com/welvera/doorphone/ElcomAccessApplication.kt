/*
 * Configures the application process at startup. It wires both web service callers to the shared
 * sign-in session for tokens and picks the dependency-injection modules by OS version. It also
 * initialises settings, analytics consent, a persistent device identifier and keystore-backed
 * secure storage. After startup it listens to activity lifecycle events so that resumed screens
 * carrying the analytics annotation report their screen name. Two static helpers answer whether
 * the app has a foreground process and whether the device is a smartphone.
 */
package com.welvera.doorphone

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.welvera.authentification.AuthentificationSecureStorage
import com.welvera.doorphone.koin.databaseModule
import com.welvera.doorphone.koin.discoveryModule
import com.welvera.doorphone.koin.gatewaysWhishlistModule
import com.welvera.doorphone.koin.legacyDiscoveryModule
import com.welvera.settings.SettingsManager
import com.meltevik.domovea.ws.DomoveaWebServiceCaller
import com.meltevik.elcomaccess.Constants
import com.meltevik.elcomaccess.core.BaseElcomAccessApplication
import com.meltevik.elcomaccess.core.app.AnalyticsTagLoggerLegacyAnnotation
import com.meltevik.elcomaccess.core.app.AnalyticsWrapper
import com.meltevik.sweetdiscover.ws.GatewayWebServiceCaller
import com.meltevik.sweetmyhager.SweetMyWelveraSession
import com.meltevik.sweetpotato.app.SweetActivityController
import com.lokalise.sdk.Lokalise
import org.koin.core.module.Module
import timber.log.Timber
import java.security.KeyStore
import java.util.ArrayList
import java.util.UUID

class ElcomAccessApplication : BaseElcomAccessApplication(), Application.ActivityLifecycleCallbacks {
    override fun onCreateCustom() {
        super.onCreateCustom()
        DomoveaWebServiceCaller.DomoveaWebServiceCallerConfigurator.apply {
            subscriptionKey = "YOUR_DOMOVEA_SUBSCRIPTION_KEY"
            buildConfig = DomoveaWebServiceCaller.DomoveaBuildConfig.Release
            environnement = Constants.DOMOVEA_ENVIRONMENT
            // Both web service callers take their tokens from SweetMyWelveraSession, so they read
            // and refresh the same session.
            domoveaJWTTokenProvider = object : DomoveaWebServiceCaller.DomoveaJWTTokenProvider {
                // When the session has no token, an empty string is returned instead of null.
                override fun accessToken(): String = SweetMyWelveraSession.accessToken() ?: ""
                override suspend fun refreshAccessToken() {
                    SweetMyWelveraSession.refreshAccessToken()
                }
            }
        }
        // Same token wiring as above, but no subscription key or environment is set for the
        // gateway caller.
        GatewayWebServiceCaller.GatewayaWebServiceCallerConfigurator.apply {
            buildConfig = GatewayWebServiceCaller.GatewayBuildConfig.Release
            gatewayJWTTokenProvider = object : GatewayWebServiceCaller.GatewayJWTTokenProvider {
                override fun accessToken(): String = SweetMyWelveraSession.accessToken() ?: ""
                override suspend fun refreshAccessToken() {
                    SweetMyWelveraSession.refreshAccessToken()
                }
            }
        }
        // Asks Lokalise for updated translations on every start.
        Lokalise.updateTranslations()
    }

    override fun getModules(): List<Module> {
        val koinModules = ArrayList<Module>()
        koinModules.add(databaseModule)
        koinModules.add(gatewaysWhishlistModule)
        // Below API 24 (Nougat) the legacy discovery module is used. For example, a device on API
        // 23 gets database, wishlist and legacyDiscovery modules, while API 24 and above gets
        // discoveryModule instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            koinModules.add(legacyDiscoveryModule)
        } else {
            koinModules.add(discoveryModule)
        }
        return koinModules
    }

    override fun onCreate() {
        // The app's Timber calls write to android.util.Log, which the exported logs dump.
        Timber.plant(Timber.DebugTree())
        // Timber is planted before super.onCreate so anything logged during base-class startup
        // already has a tree.
        super.onCreate()

        // The settings manager must be initialised before any of the reads and writes below.
        SettingsManager.getInstance().init(this)
        AnalyticsWrapper.toggleCollection(SettingsManager.getInstance().getSettingBooleanValue("rgpdAccepted"))

        // The identifier is generated only on first launch and then reused. It is stored as
        // "android-" followed by a random UUID.
        if (!SettingsManager.getInstance().exist("uuid")) {
            val uuid = UUID.randomUUID()
            SettingsManager.getInstance().setSettingStringValue("uuid", "android-$uuid")
        }

        // If the Android keystore cannot be loaded, the failure is only logged and startup
        // continues without initialising secure storage.
        try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)
            AuthentificationSecureStorage.getInstance().init(this, keyStore)
        } catch (e: Exception) {
            Timber.w(e, "Keystore ERROR")
        }

        // Registered last, so callbacks only fire once settings and analytics are ready. Of these
        // callbacks, only onActivityResumed does any work.
        registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityPaused(activity: Activity) { }

    override fun onActivityStarted(activity: Activity) { }

    override fun onActivityDestroyed(activity: Activity) { }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) { }

    override fun onActivityStopped(activity: Activity) { }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { }

    /**
     * Activities annotated with AnalyticsTagLoggerLegacyAnnotation report the annotation's screen
     * name together with their class simple name; unannotated activities are ignored.
     */
    override fun onActivityResumed(activity: Activity) {
        if (activity::class.java.isAnnotationPresent(AnalyticsTagLoggerLegacyAnnotation::class.java)) {
            val annot = activity::class.java.getAnnotation(AnalyticsTagLoggerLegacyAnnotation::class.java)
            if (annot != null) {
                AnalyticsWrapper.setScreenName(annot.screenName, activity::class.java.simpleName)
            }
        }
    }

    /**
     * Fragment counterpart of onActivityResumed. It tags annotated fragments with their screen
     * name when they resume, and it only acts once registered on a FragmentManager.
     */
    class ElcomAccessFragmentLifecycleCallbacks : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentResumed(fm: FragmentManager, fragment: Fragment) {
            super.onFragmentResumed(fm, fragment)
            if (fragment::class.java.isAnnotationPresent(AnalyticsTagLoggerLegacyAnnotation::class.java)) {
                val annot = fragment::class.java.getAnnotation(AnalyticsTagLoggerLegacyAnnotation::class.java)
                if (annot != null) {
                    AnalyticsWrapper.setScreenName(annot.screenName, fragment::class.java.simpleName)
                }
            }
        }
    }

    override fun getActivityRedirector(): SweetActivityController.Redirector? {
        // Never redirects
        return SweetActivityController.Redirector { null }
    }

    companion object {

        /**
         * Defaults to true and flips to false only when a process with IMPORTANCE_FOREGROUND lists
         * this app's package. A null context, a missing ActivityManager or a null process list all
         * report background.
         */
        @JvmStatic
        fun isAppIsInBackground(context: Context?): Boolean {
            var isInBackground = true
            context?.let {
                val am = it.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                if (am != null) {
                    val runningProcesses = am.runningAppProcesses
                    if (runningProcesses != null) {
                        // In foreground when one of our packages runs in a foreground process
                        for (processInfo in runningProcesses) {
                            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                for (activeProcess in processInfo.pkgList) {
                                    if (activeProcess == it.packageName) {
                                        isInBackground = false
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return isInBackground
        }

        @JvmStatic
        fun isSmartphone(context: Context?): Boolean {
            // Reads the isSmartphone boolean resource and falls back to true when the context is
            // null.
            return context?.resources?.getBoolean(R.bool.isSmartphone) ?: true
        }
    }

}
