/*
 * Wraps an AppAuth OpenID Connect login flow behind a single process-wide object. init loads the
 * configuration, reuses stored discovery data or fetches it, then pre-builds an authorization
 * request and a tinted custom tab intent. createAuthIntent waits for that preparation before
 * handing out the browser intent, and updateUserAuthorization feeds the browser result back in to
 * exchange the code for tokens. The token, claim and refresh calls all read and write the state
 * held by SweetMyWelveraAuthStateManager. Sign-out keeps the discovered configuration and
 * registration response but drops the tokens, then runs init again so a fresh login can be
 * launched.
 */
package com.meltevik.sweetmyhager

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.auth0.android.jwt.JWT
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ClientAuthentication
import net.openid.appauth.EndSessionRequest
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.browser.AnyBrowserMatcher
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

/**
 * The object holds an injected Context and an AuthorizationService for as long as the process
 * lives, which is what the lint suppression covers.
 */
@SuppressLint("StaticFieldLeak")
object SweetMyWelveraSession : KoinComponent {
    /**
     * Null until the first init; every call made through it with ?. silently does nothing before
     * then.
     */
    private var authService: AuthorizationService? = null
    /**
     * Error from the most recent discovery fetch; createAuthIntent checks it to decide whether
     * init must run again before an intent can be built.
     */
    internal var initException: AuthorizationException? = null

    // Released once the browser warm-up has produced the auth intent; replaced on each warm-up.
    private var authIntentLatch = CountDownLatch(1)

    // Pre-built authorization request and the custom tab intent used to launch it.
    private val authRequest: AtomicReference<AuthorizationRequest> = AtomicReference()
    private val authIntent: AtomicReference<CustomTabsIntent> = AtomicReference()

    /**
     * Resolved lazily through Koin on first access, so Koin must be started before any member here
     * is used.
     */
    private val context by inject<Context>()

    /**
     * Instantiates the authorization service.
     */
    suspend fun init(rawResId: Int) = withContext(Dispatchers.IO) {
        // The configuration has to be loaded first, because init and createAuthorizationService
        // read the discovery URI, client id and connection builder from it.
        SweetMyWelveraConfiguration.init(rawResId)
        init()
    }

    /**
     * Suspends until one of the paths below resumes it; the isActive guards skip the resume once
     * the caller's coroutine has been cancelled.
     */
    internal suspend fun init() = suspendCancellableCoroutine { continuation ->
        initSession()

        val stateManager = SweetMyWelveraAuthStateManager.getInstance(context)

        val currentState = stateManager.current
        // A stored discovery configuration is reused without a network call; initException is left
        // unchanged on this path.
        if (currentState.authorizationServiceConfiguration != null) {
            // configuration is already created, skip to client initialization
            initializeAuthRequest()
            if (continuation.isActive) continuation.resume(Unit)
            return@suspendCancellableCoroutine
        }

        // fetch the authorization service configuration from the discovery document
        val config = SweetMyWelveraConfiguration.getInstance(context)
        // The fetch runs asynchronously and its callback delivers either the configuration or an
        // exception; a missing discovery URI falls back to Uri.EMPTY.
        AuthorizationServiceConfiguration.fetchFromUrl(
            config.discoveryUri ?: Uri.EMPTY,
            { config1, ex ->
                initException = ex
                if (initException != null) {
                    Timber.e(
                        initException,
                        "An exception has occured while fetching AuthorizationServiceConfiguration from url"
                    )
                    if (continuation.isActive) continuation.resume(Unit)
                    return@fetchFromUrl
                }
                // With neither a configuration nor an exception, init finishes without storing
                // state or preparing an auth request.
                if (config1 == null) {
                    if (continuation.isActive) continuation.resume(Unit)
                    return@fetchFromUrl
                }
                // The new AuthState holds only the discovered configuration, and the auth request
                // built next reads it back from the state manager.
                stateManager.replace(AuthState(config1))
                initializeAuthRequest()
                if (continuation.isActive) continuation.resume(Unit)
            }, config.connectionBuilder
        )
    }

    /**
     * The previous service is disposed before it is replaced, and the cached request and intent
     * are cleared so that nothing built with the old service is reused.
     */
    private fun initSession() {
        if (authService != null) {
            authService!!.dispose()
        }
        authService = createAuthorizationService()
        authRequest.set(null)
        authIntent.set(null)
    }

    private fun createAuthorizationService(): AuthorizationService {
        // Any installed browser may host the flow, and token calls use the same connection builder
        // as the discovery fetch.
        val builder = AppAuthConfiguration.Builder()
            .setBrowserMatcher(AnyBrowserMatcher.INSTANCE)
            .setConnectionBuilder(
                SweetMyWelveraConfiguration.getInstance(context)
                    .connectionBuilder
            )

        return AuthorizationService(context, builder.build())
    }

    /**
     * Initiates a warm-up or a pre-fetch of the authorization request. This allows apps to
     * defer authorization flow launch until as late as possible.
     */
    internal fun initializeAuthRequest() {
        // The request must exist before warm-up, because warmUpBrowser reads authRequest and
        // converts it to a URI.
        createAuthRequest()
        warmUpBrowser()
    }

    private fun warmUpBrowser() {
        // Each warm-up gets a fresh latch, and createAuthIntent waits on whichever latch is
        // current. It and the latch it replaces are counted down even when no service exists, so
        // waiters are still released.
        val previousLatch = authIntentLatch
        authIntentLatch = CountDownLatch(1)

        val colorSchemeParams = CustomTabColorSchemeParams.Builder()
            .setToolbarColor(ContextCompat.getColor(context, R.color.sweet_myhager_header))
            .build()
        // Without a service the builder is null, so authIntent is set to null while the latches
        // are still released.
        val builder = authService?.createCustomTabsIntentBuilder(authRequest.get().toUri())
        builder?.setDefaultColorSchemeParams(colorSchemeParams)

        authIntent.set(builder?.build())
        authIntentLatch.countDown()
        previousLatch.countDown()
    }

    /**
     * Builds from the current state's configuration, or from empty endpoints when none exists yet.
     * For example, audience "api" with blank acrValues gives additionalParameters {audience=api}.
     */
    private fun createAuthRequest(loginHint: String? = null) {
        val authState = SweetMyWelveraAuthStateManager.getInstance(context).current
        val config = SweetMyWelveraConfiguration.getInstance(context)
        val additionalParameters = buildMap {
            config.audience.takeIf { !it.isNullOrEmpty() }?.let { put("audience", it) }
            config.acrValues.takeIf { !it.isNullOrEmpty() }?.let { put("acr_values", it) }
        }

        val authorizationServiceConfiguration = authState.authorizationServiceConfiguration ?: AuthorizationServiceConfiguration(
            Uri.EMPTY,
            Uri.EMPTY,
        )

        val authRequestBuilder = AuthorizationRequest.Builder(
            authorizationServiceConfiguration,
            config.clientId ?: "",
            ResponseTypeValues.CODE,
            config.redirectUri,
        )
            .setScope(config.scope)
            .apply {
                config.uiLocales.takeIf { !it.isNullOrEmpty() }?.let { setUiLocales(it) }
            }
            .setPrompt("login")

        // Extra parameters are attached only when at least one value was configured.
        if (additionalParameters.isNotEmpty()) {
            authRequestBuilder.setAdditionalParameters(additionalParameters)
        }

        // createAuthIntent passes a hint here; warm-up is not repeated, so the cached custom tab
        // intent stays the one built for the earlier request.
        if (!loginHint.isNullOrEmpty()) {
            authRequestBuilder.setLoginHint(loginHint)
        }

        authRequest.set(authRequestBuilder.build())
    }

    /**
     * Returns null whenever the stored state is not authorized, even if a token string is present.
     */
    fun accessToken(): String? =
        if (isUserAuthenticated()) SweetMyWelveraAuthStateManager.getInstance(context).current.accessToken else null

    fun email(): String? =
        if (isUserAuthenticated()) {
            try {
                // The token is only decoded, not verified. A token that is not a JWT throws and is
                // logged, giving null, and a missing claim gives null from asString. givenName and
                // familyName below work the same way.
                JWT(accessToken() ?: "").getClaim("email").asString()
            } catch (e: Exception) {
                Timber.w(e, "Cannot decode the access token")
                null
            }
        } else null

    fun givenName(): String? =
        if (isUserAuthenticated()) {
            try {
                JWT(accessToken() ?: "").getClaim("given_name").asString()
            } catch (e: Exception) {
                Timber.w(e, "Cannot decode the access token")
                null
            }
        } else null

    fun familyName(): String? =
        if (isUserAuthenticated()) {
            try {
                JWT(accessToken() ?: "").getClaim("family_name").asString()
            } catch (e: Exception) {
                Timber.w(e, "Cannot decode the access token")
                null
            }
        } else null

    fun idToken(): String? =
        if (isUserAuthenticated()) SweetMyWelveraAuthStateManager.getInstance(context).current.idToken else null

    /**
     * Resumes after the refresh callback has stored the result, or at once when there is no
     * service or the request cannot be built.
     */
    suspend fun refreshAccessToken() = suspendCancellableCoroutine { continuation ->
        val stateManager = SweetMyWelveraAuthStateManager.getInstance(context)
        val currentState = stateManager.current

        // Marks the stored token as needing a refresh before the refresh request is built.
        currentState.needsTokenRefresh = true
        try {
            authService?.performTokenRequest(
                currentState.createTokenRefreshRequest(),
                currentState.clientAuthentication
            ) { tokenResponse, authException ->
                currentState.update(tokenResponse, authException)
                // The updated state, holding the new tokens or the error, is stored through the
                // manager.
                stateManager.replace(currentState)
                if (continuation.isActive) continuation.resume(Unit)
            } ?: run {
                if (continuation.isActive) continuation.resume(Unit)
            }
        } catch (e: Exception) {
            Timber.w(
                e,
                "Token request cannot be made, client authentication for the token endpoint could not be constructed"
            )
            Timber.d("Client authentication method is unsupported")
            if (continuation.isActive) continuation.resume(Unit)
        }
    }

    fun isUserAuthenticated(): Boolean =
        SweetMyWelveraAuthStateManager.getInstance(context).current.isAuthorized

    /**
     * Responds to the return from an authorization flow.
     */
    suspend fun updateUserAuthorization(data: Intent?) {
        val stateManager = SweetMyWelveraAuthStateManager.getInstance(context)
        // A null result is replaced by an empty Intent so that both parsers return null instead of
        // failing.
        val resp = AuthorizationResponse.fromIntent(data ?: Intent())
        val ex = AuthorizationException.fromIntent(data ?: Intent())

        // The outcome is recorded whenever the browser returned either a response or an error.
        if (resp != null || ex != null) {
            stateManager.updateAfterAuthorization(resp, ex)
        }

        // Only a response carrying an authorization code goes on to a token exchange, and this
        // call suspends until that exchange has finished.
        if (resp?.authorizationCode != null) {
            // authorization code exchange is required
            stateManager.updateAfterAuthorization(resp, ex)
            exchangeAuthorizationCode(resp)
        }
    }

    /**
     * Resumes only after the token response or error has been stored, so callers can check
     * isUserAuthenticated right afterwards.
     */
    private suspend fun exchangeAuthorizationCode(authorizationResponse: AuthorizationResponse) =
        suspendCancellableCoroutine { continuation ->

            try {
                val stateManager = SweetMyWelveraAuthStateManager.getInstance(context)
                val clientAuth = stateManager.current.clientAuthentication
                authService?.performTokenRequest(
                    authorizationResponse.createTokenExchangeRequest(),
                    clientAuth
                ) { tokenResponse, authException ->
                    stateManager.updateAfterTokenResponse(tokenResponse, authException)
                    if (!stateManager.current.isAuthorized) {
                        Timber.w(authException, "Authorization Code exchange failed")
                    }
                    if (continuation.isActive) continuation.resume(Unit)
                } ?: run {
                    if (continuation.isActive) continuation.resume(Unit)
                }
            } catch (clientEx: ClientAuthentication.UnsupportedAuthenticationMethod) {
                Timber.w(
                    clientEx,
                    "Token request cannot be made, client authentication for the token endpoint could not be constructed"
                )
                if (continuation.isActive) continuation.resume(Unit)
            }
        }

    /**
     * Returns null when there is no service or when the repeated discovery also fails.
     */
    suspend fun createAuthIntent(loginHint: String? = null): Intent? {
        // re-initialize the auth request if a login hint is set
        if (!loginHint.isNullOrEmpty()) {
            createAuthRequest(loginHint)
        }

        try {
            // This blocks the calling thread for up to 5 seconds; on timeout, await returns false
            // and the method goes on with whatever request and intent are cached.
            authIntentLatch.await(5, TimeUnit.SECONDS)
        } catch (ex: InterruptedException) {
            Timber.w(ex, "Interrupted while waiting for auth intent")
        }

        if (initException == null) {
            return authService?.getAuthorizationRequestIntent(
                authRequest.get(),
                authIntent.get()
            )
        }

        // Discovery failed earlier, so init runs again. Its initializeAuthRequest rebuilds the
        // request without a hint, which is why the hint is applied a second time below.
        init()
        if (!loginHint.isNullOrEmpty()) {
            createAuthRequest(loginHint)
        }
        return if (initException == null) {
            authService?.getAuthorizationRequestIntent(
                authRequest.get(),
                authIntent.get()
            )
        } else null
    }

    /**
     * Returns a browser end-session intent when discovery supplied an end-session endpoint; local
     * state is not cleared on that path. Otherwise it signs out locally and returns null.
     */
    suspend fun logout(): Intent? =
        SweetMyWelveraAuthStateManager.getInstance(context).current.let {
            SweetMyWelveraConfiguration.getInstance(context).let { configuration ->
                if (it.authorizationServiceConfiguration?.endSessionEndpoint != null) {
                    val endSessionRequestBuilder = EndSessionRequest
                        .Builder(it.authorizationServiceConfiguration!!)
                        .setIdTokenHint(it.idToken)
                        .setPostLogoutRedirectUri(configuration.endSessionRedirectUri)
                    authService?.getEndSessionRequestIntent(
                        endSessionRequestBuilder.build()
                    )
                } else {
                    internalSignOut()
                    null
                }
            }
        }

    private suspend fun internalSignOut() {
        val stateManager = SweetMyWelveraAuthStateManager.getInstance(context)
        val currentState = stateManager.current
        // The new state keeps the configuration and the last registration response but no tokens.
        // Without a configuration nothing is replaced, and init then fetches discovery again.
        val clearedState =
            currentState.authorizationServiceConfiguration?.let { AuthState(it) }
        if (clearedState != null) {
            currentState.lastRegistrationResponse?.let { clearedState.update(it) }
            stateManager.replace(clearedState)
        }

        init()
    }

    /**
     * Has the same effect as internalSignOut, and is the public entry point for a local sign-out
     * without the browser.
     */
    suspend fun signOut() {
        val stateManager = SweetMyWelveraAuthStateManager.getInstance(context)
        val currentState = stateManager.current
        val clearedState =
            currentState.authorizationServiceConfiguration?.let { AuthState(it) }
        if (clearedState != null) {
            currentState.lastRegistrationResponse?.let { clearedState.update(it) }
            stateManager.replace(clearedState)
        }

        // Suspends until discovery and warm-up finish.
        init()
    }
}
