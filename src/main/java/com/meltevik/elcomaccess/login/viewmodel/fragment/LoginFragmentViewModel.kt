/*
 * Drives the login screen for one gateway. computeViewModel probes the candidate URLs in parallel,
 * keeps the first that answers as baseUrl, checks the software version and may log in at once with
 * the signed-in cloud account. nextStep moves from the login step to the password step, or hands a
 * cloud account to the fragment, which then calls checkMyWelveraStep; both login paths end in
 * onLoggedIn. That method saves the gateway, server settings and credential, then fetches the
 * provisioning, whose status chooses between the main screen, device selection, a busy dialog and
 * an error. Screen state lives in LiveData the layout binds to; other outcomes leave as Intents
 * through LocalSharedFlowManager.
 */
package com.meltevik.elcomaccess.login.viewmodel.fragment

import android.app.Application
import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.welvera.GetProvisioning
import com.welvera.ICallbackProvisioning
import com.welvera.Server
import com.welvera.authentification.AuthentificationSecureStorage
import com.welvera.authentification.Credential
import com.welvera.mainview.ISS300MainActivity
import com.welvera.mainview.MainActivity
import com.welvera.mainview.R
import com.welvera.settings.SettingsManager
import com.meltevik.elcomaccess.core.GatewayDisplayType
import com.meltevik.elcomaccess.core.db.GatewayDatabase
import com.meltevik.elcomaccess.core.db.bo.GatewayEntity
import com.meltevik.elcomaccess.core.provider.PreferencesProvider
import com.meltevik.elcomaccess.login.fragment.LoginFragment
import com.meltevik.sweetdiscover.LocalHostnameResolver
import com.meltevik.sweetdiscover.bo.Gateway
import com.meltevik.sweetdiscover.ws.GatewayWebServiceCaller
import com.meltevik.sweetdiscover.ws.GatewayWebServiceCaller.GatewayWebServiceType
import com.meltevik.sweetmyhager.SweetMyWelveraSession
import com.meltevik.sweetpotato.content.LocalSharedFlowManager
import com.meltevik.sweetpotato.lifecycle.SweetViewModel
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber
import com.meltevik.elcomaccess.home.R as HomeR

/**
 * Logs the phone in to one gateway: the login first (a myWelvera account goes through the cloud
 * sign-in), then the password and the terms. On success the gateway, the server and the
 * credential are stored and the provisioning is fetched.
 */
class LoginFragmentViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) : SweetViewModel(application, savedStateHandle, dispatcher), KoinComponent {

    /**
     * The screen's two phases; only nextStep moves to Password and only previousStep moves back to
     * Login.
     */
    enum class Steps {
        Login,
        Password
    }

    private val database: GatewayDatabase by inject()

    /**
     * Null when the screen opens from an identifier alone; candidateUrls then builds the URLs from
     * gatewayIdentifierExtra and the model's remote host.
     */
    private val gateway: Gateway? = savedStateHandle.get<Gateway>("GATEWAY_EXTRA")
    /**
     * An explicit model extra wins over the gateway's own model.
     */
    private val gatewayModel: Gateway.GatewayModels? = savedStateHandle.get<Gateway.GatewayModels>("GATEWAY_MODEL_EXTRA") ?: gateway?.gatewayModel
    /**
     * TJA is the fallback when neither extra yields a model.
     */
    private val gatewayWebServiceType: GatewayWebServiceType = gatewayModel?.gatewayWebServiceType ?: GatewayWebServiceType.TJA
    /**
     * Only the Local display type makes onLoggedIn store the gateway in the database.
     */
    private val displayType: GatewayDisplayType = savedStateHandle.get<GatewayDisplayType>("GATEWAY_DISPLAY_TYPE") ?: GatewayDisplayType.Local
    private val originalCategory: String? = savedStateHandle.get<String>("ORIGINAL_CATEGORY_EXTRA")

    // The URL that answered first, local or remote; null until one does.
    private var baseUrl: String? = null
    /**
     * Set by computeViewModel when the guest version call answers; onLoggedIn reuses it and asks
     * again with credentials only when it is null.
     */
    private var softwareVersion: String? = null

    /**
     * Only AddServer passes the identifier; every other path shows the gateway's name.
     */
    val gatewayIdentifierExtra: String = savedStateHandle.get<String>("GATEWAY_IDENTIFIER_EXTRA")
        ?: gateway?.installationName ?: gateway?.displayName ?: ""

    private val step = MutableLiveData(Steps.Login)
    val userLogin = MutableLiveData<String>("")
    val userPassword = MutableLiveData<String>("")
    val cguChecked = MutableLiveData(false)
    val loginBtnLoading = MutableLiveData(false)
    val errorMyWelvera = MutableLiveData<Int?>(null)
    val errorConnection = MutableLiveData<Int?>(null)

    /**
     * Starts from the status the opener passed, orange when none was passed, and is replaced by
     * green or red once computeViewModel has probed.
     */
    val gatewayAliveIcon = MutableLiveData(
        when (savedStateHandle.get<Gateway.GatewayStatus>("GATEWAY_STATUS")) {
            Gateway.GatewayStatus.Live -> HomeR.drawable.ic_green
            Gateway.GatewayStatus.Unlive -> HomeR.drawable.ic_red
            else -> HomeR.drawable.ic_orange
        }
    )
    private val stepToCta = LoginFragmentStepToCtaMapper()
    val loginBtnStringRes: LiveData<Int> = MediatorLiveData<Int>().apply {
        // Set at once: the button reads it as a string id before any observer is active.
        value = stepToCta.apply(Steps.Login)
        addSource(step) { value = stepToCta.apply(it) }
    }
    /**
     * The password block stays hidden during the login step.
     */
    val pwdContainerVisibility: LiveData<Int> = Transformations.map(step) { if (it == Steps.Login) View.GONE else View.VISIBLE }
    val passwordFieldEnabled: LiveData<Boolean> = Transformations.map(loginBtnLoading, LoginFragmentNotBooleanMapper())
    /**
     * Both sources compute the same value from the current state, so the order in which their
     * posts land does not change the result.
     */
    val loginInputEnable = MediatorLiveData<Boolean>().apply {
        addSource(step) { postValue(step.value == Steps.Login && loginBtnLoading.value != true) }
        addSource(loginBtnLoading) { postValue(step.value == Steps.Login && loginBtnLoading.value != true) }
    }
    /**
     * Every value checkBtnLoginEnabled reads is a source, so any change to login, password, terms,
     * loading or step recomputes the button; for example login "a" on the password step with the
     * terms unchecked gives false.
     */
    val loginBtnEnable = MediatorLiveData<Boolean>().apply {
        addSource(cguChecked) { postValue(checkBtnLoginEnabled()) }
        addSource(loginBtnLoading) { postValue(checkBtnLoginEnabled()) }
        addSource(userLogin) { postValue(checkBtnLoginEnabled()) }
        addSource(userPassword) { postValue(checkBtnLoginEnabled()) }
        addSource(step) { postValue(checkBtnLoginEnabled()) }
    }

    /**
     * The terms text; tapping it emits openCGUAction, which LoginFragment handles.
     */
    val acceptCGU = SpannableStringBuilder(application.getString(R.string.servers_local_connection_cgu_accept)).apply {
        // One clickable span covers the whole text, from 0 to its length.
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                emit(Intent(LoginFragment.OPEN_CGU_ACTION))
            }
        }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * The login step needs a login; the password step also needs a password and the terms.
     */
    fun checkBtnLoginEnabled(): Boolean = loginBtnLoading.value != true && !userLogin.value.isNullOrEmpty() &&
            (step.value == Steps.Login || (!userPassword.value.isNullOrEmpty() && cguChecked.value == true))

    override suspend fun computeViewModel() {
        // takeIf turns a false isAlive into null so firstAnswer waits for another URL; with both
        // local and remote URLs, the faster true answer wins and a failure on one does not stop
        // the other.
        val alive = firstAnswer(candidateUrls()) { url -> GatewayWebServiceCaller.isAlive(url, gatewayWebServiceType).takeIf { it } }
        baseUrl = alive?.first
        // Green when any URL answered, red otherwise; with no URL the method stops here, and
        // nextStep later reports the connection error.
        gatewayAliveIcon.postValue(if (alive != null) HomeR.drawable.ic_green else HomeR.drawable.ic_red)
        val url = baseUrl ?: return

        // Only the winning URL is asked; a blank or failed answer leaves softwareVersion null.
        softwareVersion = firstAnswer(listOf(url)) { GatewayWebServiceCaller.accessSoftwareVersionGuest(it, "", gatewayWebServiceType).takeIf { v -> v.isNotBlank() } }?.second
        // The comparison with false holds only when a version was read and failed isCompatible, so
        // a null version lets the login go on.
        if (softwareVersion?.let { isCompatible(it) } == false) {
            // Add server passes no category and shows no error: this screen's dialog tells the user.
            if (originalCategory == null) {
                emit(Intent(LoginFragment.DISPLAY_SOTWARE_VERSION_DIALOG_ACTION))
                return
            }
            // Once with the opener's category (Home or Gateways show the error) and once without
            // (this screen closes).
            emit(Intent("BAD_GATEWAY_VERSION_ACTION").putExtra("GATEWAY_EXTRA", gateway).apply { originalCategory?.let { addCategory(it) } })
            emit(Intent("BAD_GATEWAY_VERSION_ACTION").putExtra("GATEWAY_EXTRA", gateway))
            return
        }

        // A myWelvera gateway logs in straight away with the signed-in account.
        if (savedStateHandle.get<Boolean>("AUTO_CONNECT_EXTRA") == true && SweetMyWelveraSession.isUserAuthenticated()) {
            // Without an email the automatic login stops quietly and the user stays on the login
            // step.
            val email = SweetMyWelveraSession.email() ?: return
            userLogin.postValue(email)
            // The loading flag spans the whole call, since loginWithMyWelvera suspends until the
            // login and provisioning finish.
            loginBtnLoading.postValue(true)
            loginWithMyWelvera(url, email)
            loginBtnLoading.postValue(false)
        }
    }

    /**
     * Back is handled by this screen only on the password step.
     */
    fun canGoBack(): Boolean = step.value != Steps.Login

    /**
     * Clears the password and both errors so the login step starts fresh; the typed login is kept.
     */
    fun previousStep() {
        userPassword.postValue("")
        errorConnection.postValue(null)
        errorMyWelvera.postValue(null)
        step.postValue(Steps.Login)
    }

    fun nextStep() {
        errorConnection.postValue(null)
        errorMyWelvera.postValue(null)
        // Set before the launch so the button disables at once; it is cleared after the try block
        // whatever branch ran.
        loginBtnLoading.postValue(true)
        viewModelScope.launch(dispatcher) {
            val login = userLogin.value ?: ""
            val url = baseUrl
            try {
                // baseUrl is still null when no URL answered or computeViewModel has not finished.
                if (url == null) {
                    errorConnection.postValue(R.string.text_err_pb_conect_server)
                } else if (step.value == Steps.Login) {
                    // A login that belongs to a cloud account skips the password step.
                    if (GatewayWebServiceCaller.isAMyWelveraAccount(url, login, gatewayWebServiceType)) {
                        // The fragment signs the account in, then calls checkMyWelveraStep.
                        loginBtnLoading.postValue(false)
                        emit(Intent(LoginFragment.DISPLAY_MYHAGER_WIDGET_ACTION))
                    } else {
                        step.postValue(Steps.Password)
                    }
                } else {
                    val password = userPassword.value ?: ""
                    // True goes on to onLoggedIn with the password and false means a wrong
                    // password; an exception, including one thrown by onLoggedIn, ends in the
                    // connection error below.
                    if (GatewayWebServiceCaller.login(url, login, password, gatewayWebServiceType)) {
                        onLoggedIn(url, login, password)
                    } else {
                        errorConnection.postValue(R.string.error_incorrect_password)
                    }
                }
            } catch (e: Exception) {
                Timber.w(e, "Cannot log in to the gateway")
                errorConnection.postValue(R.string.text_err_pb_conect_server)
            }
            // Runs after every branch and after a caught exception, so the button leaves its
            // loading state whichever path ran.
            loginBtnLoading.postValue(false)
        }
    }

    /**
     * Called once the myWelvera account is signed in: it must be the account typed as login.
     */
    fun checkMyWelveraStep() {
        loginBtnLoading.postValue(true)
        viewModelScope.launch(dispatcher) {
            val email = SweetMyWelveraSession.email()
            val url = baseUrl
            if (url == null) {
                errorConnection.postValue(R.string.text_err_pb_conect_server)
            } else if (!SweetMyWelveraSession.isUserAuthenticated() || email == null || email != userLogin.value) {
                errorMyWelvera.postValue(R.string.servers_local_connection_myhager_error)
            } else {
                loginWithMyWelvera(url, email)
            }
            loginBtnLoading.postValue(false)
        }
    }

    private suspend fun loginWithMyWelvera(url: String, email: String) {
        try {
            // The session's id token takes the place of a password; a false answer or any
            // exception, including one from onLoggedIn, posts the cloud error rather than the
            // connection error.
            if (GatewayWebServiceCaller.loginJWT(url, email, SweetMyWelveraSession.idToken() ?: "", gatewayWebServiceType)) {
                // The null password tells onLoggedIn to use the token calls and to store no
                // password in the credential.
                onLoggedIn(url, email, null)
            } else {
                errorMyWelvera.postValue(R.string.servers_local_connection_myhager_error)
            }
        } catch (e: Exception) {
            Timber.w(e, "Cannot log in to the gateway with the myWelvera account")
            errorMyWelvera.postValue(R.string.servers_local_connection_myhager_error)
        }
    }

    /**
     * A null password means the myWelvera (bearer) login.
     */
    private suspend fun onLoggedIn(url: String, login: String, password: String?) {
        // A legacy gateway has no manifest: it is known from the discovery.
        val manifest = if (gatewayWebServiceType == GatewayWebServiceType.Legacy) null
        else if (password != null) GatewayWebServiceCaller.getManifest(url, login, password, gatewayWebServiceType)
        else GatewayWebServiceCaller.getManifest(url, gatewayWebServiceType)

        // A version already read as guest is reused; otherwise it is asked with the credentials or
        // the token, and a blank answer becomes null, which skips the check.
        val version = softwareVersion ?: (if (password != null) GatewayWebServiceCaller.accessSoftwareVersion(url, login, password, "", gatewayWebServiceType)
        else GatewayWebServiceCaller.accessSoftwareVersion(url, "", gatewayWebServiceType)).takeIf { it.isNotBlank() }
        if (version != null && !isCompatible(version)) {
            emit(Intent(LoginFragment.DISPLAY_SOTWARE_VERSION_DIALOG_ACTION))
            return
        }

        // A discovered gateway is used as is; without one a gateway is built from the manifest,
        // and a missing manifest throws, which the caller's catch turns into its error message.
        val loggedGateway = gateway ?: Gateway.createFromManifest(manifest ?: throw IllegalStateException("The gateway sent no manifest"))
        // The manifest's serial number wins over the discovered one; without either the login ends
        // by exception in the same way.
        val serialNumber = manifest?.serialNumber ?: loggedGateway.deviceSerialNumber ?: throw IllegalStateException("The gateway has no serial number")
        // Only the local display type keeps the gateway in the database.
        if (displayType == GatewayDisplayType.Local) {
            database.gatewayDao().insert(GatewayEntity(serialNumber, loggedGateway))
        }
        PreferencesProvider.setShouldLogWithNewAPI()

        // Legacy gateways are saved as TYPE_ISS300 and all others as TYPE_TJA510, which later
        // picks the main activity in openMainActivity.
        val server = Server(
            loggedGateway.displayName ?: gatewayIdentifierExtra,
            loggedGateway.deviceIp ?: "",
            serialNumber,
            if (gatewayWebServiceType == GatewayWebServiceType.Legacy) Server.TYPE_ISS300 else Server.TYPE_TJA510
        )
        // The server is saved as JSON under "server" for the screens that run after login.
        SettingsManager.getInstance().setSettingStringValue("server", Gson().toJson(server))
        // As the first login did: on unless the user turned it off (the splash reads it).
        if (!SettingsManager.getInstance().exist("autologin")) SettingsManager.getInstance().setSettingIntValue("autologin", 1)
        // Saved as "true" when the answering URL is not the gateway's local URL;
        // SelectDeviceFragmentViewModel reads it back to pick its address.
        SettingsManager.getInstance().setSettingStringValue("remoteaccess", (url != loggedGateway.localUrl).toString())
        // The credential is keyed by serial number; a token login saves an empty password.
        AuthentificationSecureStorage.getInstance().addCredential(Credential().apply {
            serverSN = serialNumber
            this.login = login
            this.password = password ?: ""
        })

        // A legacy gateway has no free slots to choose: the phone is paired to the account, as the first login did.
        if (gatewayWebServiceType == GatewayWebServiceType.Legacy) {
            // The phone is paired by its stored uuid before the provisioning is asked for.
            GatewayWebServiceCaller.pairing(url, login, SettingsManager.getInstance().getSettingStringValue("uuid"), gatewayWebServiceType)
        }
        // The last argument marks a token login, which holds exactly when no password was given.
        when (fetchProvisioning(getApplication(), server, login, password ?: "", password == null)) {
            200, 304 -> {
                openMainActivity(getApplication(), server)
                emit(Intent(LoginFragment.CLOSE_LOGIN_ACTION))
            }
            // 404 means the phone is not paired yet, so the device selection screen gets the
            // gateway, display type and login it needs to pair.
            404 -> emit(Intent("SELECT_DEVICE_ACTION").apply {
                putExtra("GATEWAY_EXTRA", loggedGateway)
                putExtra("GATEWAY_DISPLAY_TYPE", displayType)
                putExtra("USER_LOGIN", login)
            })
            // 503 shows the busy dialog; any other code, including -1 for a network failure, gives
            // the connection error.
            503 -> emit(Intent(LoginFragment.DISPLAY_BUSY_DIALOG_ACTION))
            else -> errorConnection.postValue(R.string.text_err_pb_conect_server)
        }
    }

    /**
     * A discovered gateway offers its local and remote URLs; otherwise the identifier is resolved
     * on the local network for an http URL and joined with the model's remote host for an https
     * one, and null parts are dropped, so with no model and no resolution the list is empty.
     */
    private fun candidateUrls(): List<String> = if (gateway != null) listOfNotNull(gateway.localUrl, gateway.remoteUrl)
    else listOfNotNull(
        LocalHostnameResolver.tryResolveLocalHostname(gatewayIdentifierExtra)?.let { "http://$it" },
        gatewayModel?.remoteHost?.let { "https://$gatewayIdentifierExtra$it" }
    )

    /**
     * Runs the request on every URL at once; the first non-null answer wins, failures count as
     * null.
     */
    private suspend fun <T : Any> firstAnswer(urls: List<String>, request: suspend (String) -> T?): Pair<String, T>? =
        channelFlow<Pair<String, T?>> {
            // Each URL runs in its own child coroutine, so the calls overlap; firstOrNull cancels
            // the flow and the remaining calls at the first non-null answer, and gives null once
            // every URL has sent null.
            urls.forEach { url ->
                launch {
                    send(url to try {
                        request(url)
                    } catch (e: Exception) {
                        Timber.w(e, "The request to $url failed")
                        null
                    })
                }
            }
        }.firstOrNull { it.second != null }?.let { (url, answer) -> url to answer!! }

    /**
     * The rule of the main screen's check for this app version (2.1): a gateway from 1.5 on.
     */
    private fun isCompatible(version: String): Boolean {
        // The first number pair found anywhere is used, so "v1.4.9" gives 1 and 4 and fails while
        // "2.0" passes; a string with no such pair fails.
        val match = Regex("(\\d+)\\.(\\d+)").find(version) ?: return false
        // A number too long for Int makes toInt throw NumberFormatException.
        val major = match.groupValues[1].toInt()
        val minor = match.groupValues[2].toInt()
        return major > 1 || (major == 1 && minor >= 5)
    }

    /**
     * Screen actions leave through the shared flow on viewModelScope; LoginFragment is the screen
     * that acts on them.
     */
    private fun emit(intent: Intent) = LocalSharedFlowManager.emit(viewModelScope, intent)
}

/**
 * Fetches the provisioning and returns how it ended, as its HTTP status (-1 for a network
 * failure).
 */
internal suspend fun fetchProvisioning(context: Context, server: Server, login: String, password: String, isMyWelvera: Boolean): Int =
    suspendCancellableCoroutine { continuation ->
        fun done(code: Int) {
            // Guards against a second callback or one after cancellation, since resuming a
            // continuation twice throws.
            if (continuation.isActive) continuation.resume(code)
        }
        GetProvisioning(context, server, login, password, isMyWelvera, object : ICallbackProvisioning {
            // Success and failure pass the request code through; the other callbacks map to fixed
            // codes, for example an unpaired device becomes 404, which onLoggedIn turns into
            // device selection.
            override fun onSuccess(requestCode: Int) = done(requestCode)
            override fun onFailure(requestCode: Int) = done(requestCode)
            override fun onDeviceNotPaired() = done(404)
            override fun onNoInstalation() = done(412)
            override fun onAccountPairedToOtherDevice() = done(406)
            override fun onDevicePairedButBadProvisionning() = done(500)
            override fun onDevicePairedToOtherAccount() = done(410)
            // The failure with no code becomes -1, which no caller treats as success.
            override fun onFailure() = done(-1)
        })
    }

/**
 * Opens the main screen of the server's type as a new task.
 */
internal fun openMainActivity(context: Context, server: Server) {
    // ISS300 servers open ISS300MainActivity; every other server type opens MainActivity.
    val activity = if (server.serverType == Server.TYPE_ISS300) ISS300MainActivity::class.java else MainActivity::class.java
    // NEW_TASK is required because both callers pass the application context, and CLEAR_TASK
    // removes the login screens underneath.
    context.startActivity(Intent(context, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
}
