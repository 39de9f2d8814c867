/*
 * Runs the app's launch sequence. onRetrieveModel fills in default settings, records whether Play
 * Services can be used, stores any server id from the launch link and initializes the session.
 * onCreate then goes fullscreen and opens the permissions screen, whose result comes back through
 * permissionsLauncher into checkPermissions. There the flow either stops with a dialog, waits and
 * opens the home screen, or checks that the stored server is alive and provisioned and then opens
 * the main screen that matches the server type. SettingsManager holds the state that every step
 * reads and writes, and subclasses supply the screen wake-up and the extras for the main-screen
 * intent.
 */
package com.welvera.mainview

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.gson.Gson
import com.welvera.GetIsAlive
import com.welvera.GetProvisioning
import com.welvera.ICallbackIsAlive
import com.welvera.ICallbackProvisioning
import com.welvera.Provisioning
import com.welvera.Server
import com.welvera.mainview.databinding.ActivitySplashscreenBinding
import com.welvera.notifications.NotificationScreenSettingsProvider
import com.welvera.permissions.PermissionsManager
import com.welvera.settings.SettingsManager
import com.meltevik.elcomaccess.core.app.ElcomAccessActivityAggregate
import com.meltevik.elcomaccess.core.provider.IntentProvider
import com.meltevik.sweetmyhager.SweetMyWelveraSession
import com.meltevik.sweetpotato.appcompat.app.SweetAppCompatActivity
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import timber.log.Timber

abstract class BaseSplashscreenActivity : SweetAppCompatActivity<ElcomAccessActivityAggregate, ActivitySplashscreenBinding>() {


    /**
     * Instancier une instance de Binding
     */
    override fun inflateViewBinding() = ActivitySplashscreenBinding.inflate(layoutInflater)


    /**
     * Called only for the two main-screen intents built after provisioning succeeds, before
     * startActivity, so extras added here reach MainActivity or ISS300MainActivity; the
     * home-screen fallback never passes through it.
     */
    protected abstract fun addMainActivityIntentExtra(intent: Intent)

    /**
     * Called first in onRetrieveModel, before any setting is read.
     */
    protected abstract fun wakeUpScreenIfNecessary()


    /**
     * Initialiser les paramètres par défaut et la session
     */
    override suspend fun onRetrieveModel() {
        super.onRetrieveModel()

        wakeUpScreenIfNecessary()

        // The check runs only while the stored flag reads 0; checkPlayServices stores 1 when
        // services are usable, so later launches skip it.
        val googlePlayServiceExists = SettingsManager.getInstance().getSettingIntValue("googlePlayService")
        if (googlePlayServiceExists == 0) {
            checkPlayServices()
        }

        // The loop overwrites the setting on each match, so with several raw names starting with
        // "aa" the last one in reflection order is kept, and notification is set to 1 along with
        // it.
        if (SettingsManager.getInstance().getSettingStringValue("sound") == "") {
            // Le son par défaut est la ressource raw dont le nom commence par "aa"
            val fields = R.raw::class.java.fields
            for (i in fields.indices) {
                if (fields[i].name != "config" && fields[i].name.substring(0, 2) == "aa") {
                    SettingsManager.getInstance().setSettingStringValue("sound", fields[i].name)
                    SettingsManager.getInstance().setSettingIntValue("notification", 1)
                }
            }
        }

        // Seeds "0" only when the key is empty, leaving any stored value untouched.
        if ("" == SettingsManager.getInstance().getSettingStringValue("notif_until_time")) {
            SettingsManager.getInstance().setSettingStringValue("notif_until_time", "0")
        }

        // The launch link, if any, carries the server id to add automatically; with no link the
        // setting is cleared so a value from an earlier launch is not reused.
        val data = intent.data
        if (data == null) {
            SettingsManager.getInstance().setSettingStringValue("automatic_addserver", "")
        } else {
            val values = data.pathSegments
            var uuid = ""
            // The id is the first path segment; a link with no path falls back to the host, kept
            // only when it starts with '/', minus that character. Example: a path of "/abc/def"
            // gives segments ["abc", "def"] and stores "abc".
            if (values.size == 0) {
                val host = data.host
                if (host != null && host[0] == '/') {
                    uuid = host.substring(1)
                }
            } else {
                uuid = values[0]
            }
            SettingsManager.getInstance().setSettingStringValue("automatic_addserver", uuid)
        }

        // runBlocking holds this call until the session is initialized from the raw auth config,
        // so onRetrieveModel does not return before then.
        runBlocking {
            SweetMyWelveraSession.init(R.raw.auth_config)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // Appel au Permission Manager
        permissionsLauncher.launch(Intent(this, PermissionsManager::class.java))
    }

    companion object {

        /**
         * Delay in milliseconds before goToSelectServer opens the home screen.
         */
        private const val SPLASH_TIME_OUT = 3000
        /**
         * Used in checkPlayServices as the lowest accepted version code of the installed
         * com.google.android.gms package.
         */
        private const val PLAY_SERVICES_RESOLUTION_REQUEST = 9452440
    }

    /**
     * Registered in a property initializer, during construction, which meets the rule that result
     * callbacks be registered before the activity starts; the result Intent, possibly null, goes
     * straight to checkPermissions.
     */
    private val permissionsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        // There are no request codes
        val data: Intent? = result.data
        checkPermissions(data)
    }

    /**
     * vérifier la version de google play service
     */
    private fun checkPlayServices() {

        // When the availability check fails, the installed package still counts as usable if its
        // version code is at least PLAY_SERVICES_RESOLUTION_REQUEST. A lower version stores 0 and
        // closes the activity, while a missing package stores 0 and lets startup continue.
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this).let {
            if (it != ConnectionResult.SUCCESS) {
                // on va voir si une version est quand même installée
                try {
                    val pinfo = packageManager.getPackageInfo("com.google.android.gms", 0)
                    val versionCode = pinfo.versionCode
                    if (versionCode >= PLAY_SERVICES_RESOLUTION_REQUEST) {
                        SettingsManager.getInstance().setSettingIntValue("googlePlayService", 1)
                    } else {
                        Timber.d("This device is not supported by Google Play Services.")
                        SettingsManager.getInstance().setSettingIntValue("googlePlayService", 0)
                        finish()
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    Timber.w(e, "checkPlayServices version: ")
                    SettingsManager.getInstance().setSettingIntValue("googlePlayService", 0)
                }
            } else {
                SettingsManager.getInstance().setSettingIntValue("googlePlayService", 1)
            }
        }
    }

    /**
     * Opens PopErrActivity with the text under the "errMessage" extra; this activity is not
     * finished here.
     */
    internal fun goToErrorPop(errMessage: String) {

        val intent = Intent(this, PopErrActivity::class.java)
        intent.putExtra("errMessage", errMessage)
        startActivity(intent)
    }

    private fun goToSelectServer() {

        // Si aucun serveur dans la mémoire => écran d'accueil
        lifecycleScope.launch(Dispatchers.Main) {

            // Runs in lifecycleScope, so the wait and the navigation are cancelled if the activity
            // is destroyed first.
            delay(SPLASH_TIME_OUT.toLong())
            val intent = IntentProvider.IntentActivity.HomeActivityIntent.intent

            startActivity(intent)
            // Started after the home screen so it appears on top of it; finish then removes the
            // splash from the back stack.
            startNotificationScreenIfDue()
            finish()
        }
    }

    /** Once per launch, on top of the first screen: counts launches with notifications off. */
    private fun startNotificationScreenIfDue() {
        if (NotificationScreenSettingsProvider.shouldShowNotificationScreen(this)) {
            startActivity(IntentProvider.IntentActivity.NotificationDisabledActivityIntent.intent)
        }
    }

    private fun checkPermissions(data: Intent?) {
        // A null result and a missing or false "permissions" extra both count as denial; the
        // dialog's OK button closes the activity and nothing else proceeds.
        if (data == null || !data.getBooleanExtra("permissions", false)) {
            Timber.d("onActivityResult: PERMISSIONS DENIED BY USER")

            val builder = AlertDialog.Builder(this)
            builder.setMessage(R.string.warning_permission_denied)
            builder.setNeutralButton(R.string.ok) { _, _ -> finish() }
            builder.create().show()

            return
        }

        var serverData: Server? = null
        var provisioning: Provisioning? = null

        // Both JSON settings must exist before either is parsed with Gson; otherwise both stay
        // null and the home-screen path is taken.
        if (SettingsManager.getInstance().exist("server") && SettingsManager.getInstance().exist("provisioning")) {
            val gson = Gson()
            provisioning = gson.fromJson(SettingsManager.getInstance().getSettingStringValue("provisioning"), Provisioning::class.java)
            serverData = gson.fromJson(SettingsManager.getInstance().getSettingStringValue("server"), Server::class.java)
        }

        var autologin = false
        if (SettingsManager.getInstance().exist("autologin")) {
            // Autologin holds only when the stored value is exactly 1.
            autologin = SettingsManager.getInstance().getSettingIntValue("autologin") == 1
        }

        // Si on a des data et un provisionning et un flag autologin => on passe en intent main directement
        if (serverData != null && provisioning != null && autologin) {
            val activity = this
            // Copied to a val so the callbacks below can use it as a non-null Server.
            val server = serverData

            // Two-step check: GetProvisioning is started only from GetIsAlive's positive response,
            // and a failure at either step ends on the error popup instead of navigation.
            GetIsAlive(this, object : ICallbackIsAlive {

                override fun onPositiveReponse() {
                    // SUCCESS  : ON DEMANDE SI C BIEN UN ACCOUNT DEVICE
                    GetProvisioning(activity, object : ICallbackProvisioning {

                        override fun onSuccess(codeStatus: Int) {

                            activity.lifecycleScope.launch(Dispatchers.Main) {

                                var intent: Intent? = null

                                // The exact tja510 and rtd610a types open MainActivity; the
                                // iss-300 type, or any type containing the RTD113 text regardless
                                // of case, opens ISS300MainActivity. Example:
                                // "URN:SCHEMAS-ELCOM-DE:DEVICE:RTD113:2" lowercases to a match.
                                // Any other type leaves intent null and the home screen opens
                                // instead.
                                if ((server.serverType == "urn:schemas-welvera-com:device:tja510:1") ||
                                    (server.serverType == "urn:schemas-welvera-com:device:rtd610a:1")
                                ) {
                                    intent = Intent(this@BaseSplashscreenActivity, MainActivity::class.java)
                                    addMainActivityIntentExtra(intent)
                                } else if (server.serverType == "urn:schemas-elcom-de:device:iss-300:1" ||
                                    server.serverType.lowercase(Locale.ROOT).contains("urn:schemas-elcom-de:device:RTD113".lowercase(Locale.ROOT))
                                ) {

                                    intent = Intent(this@BaseSplashscreenActivity, ISS300MainActivity::class.java)
                                    addMainActivityIntentExtra(intent)
                                }
                                startActivity(intent ?: IntentProvider.IntentActivity.HomeActivityIntent.intent)
                                // Started after the chosen screen so it sits on top of it, then
                                // the splash is finished.
                                startNotificationScreenIfDue()
                                finish()
                            }
                        }

                        // Each provisioning failure callback shows the same connection-error text,
                        // except onDevicePairedButBadProvisionning, which uses the
                        // pairing-provisioning text.
                        override fun onFailure() {

                            runOnUiThread {
                                val errMessage = getString(R.string.text_err_pb_conect_server)
                                goToErrorPop(errMessage)
                            }
                        }

                        override fun onFailure(codeStatus: Int) {

                            runOnUiThread {
                                val errMessage = getString(R.string.text_err_pb_conect_server)
                                goToErrorPop(errMessage)
                            }
                        }

                        override fun onDeviceNotPaired() {

                            runOnUiThread {
                                val errMessage = getString(R.string.text_err_pb_conect_server)
                                goToErrorPop(errMessage)
                            }
                        }

                        override fun onDevicePairedToOtherAccount() {

                            runOnUiThread {
                                val errMessage = getString(R.string.text_err_pb_conect_server)
                                goToErrorPop(errMessage)
                            }
                        }

                        override fun onAccountPairedToOtherDevice() {

                            runOnUiThread {
                                val errMessage = getString(R.string.text_err_pb_conect_server)
                                goToErrorPop(errMessage)
                            }
                        }

                        override fun onNoInstalation() {

                            runOnUiThread {
                                val errMessage = getString(R.string.text_err_pb_conect_server)
                                goToErrorPop(errMessage)
                            }
                        }

                        override fun onDevicePairedButBadProvisionning() {

                            runOnUiThread {
                                val errMessage = getString(R.string.text_err_pb_pairing_prov)
                                goToErrorPop(errMessage)
                            }
                        }
                    })
                }

                // A failed alive check shows the connection error, and GetProvisioning is never
                // started.
                override fun onFailure() {

                    runOnUiThread {
                        val errMessage = getString(R.string.text_err_pb_conect_server)
                        goToErrorPop(errMessage)
                    }
                }
            })
        } else {
            // Without a stored server, provisioning and autologin flag, the home screen opens
            // after SPLASH_TIME_OUT.
            goToSelectServer()
        }
    }
}
