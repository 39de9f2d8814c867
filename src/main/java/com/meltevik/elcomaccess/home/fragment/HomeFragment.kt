/*
 * Runs the home screen, which shows two horizontal gateway lists (local and remote) and handles
 * sign-in, sign-out, activation codes and pending invitations. View clicks and menu items start
 * other activities or call the view model. Activity-result launchers run the sign-in and sign-out
 * flows, and their results are passed back to the view model. Two shared-flow listeners receive
 * intents about user state and gateways. The gateway listener only accepts intents tagged with
 * this instance's identity-hash category. LiveData observers refill the adapters and toggle the
 * logout menu item.
 */
package com.meltevik.elcomaccess.home.fragment

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.MenuProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.welvera.utils.LogUtils
import com.meltevik.domovea.bo.Installation
import com.meltevik.elcomaccess.Constants
import com.meltevik.elcomaccess.core.GatewayDisplayType
import com.meltevik.elcomaccess.core.adapter.ElcomAccessAdapter
import com.meltevik.elcomaccess.core.app.AnalyticsTagLoggerAnnotation
import com.meltevik.elcomaccess.core.app.AnalyticsWrapper
import com.meltevik.elcomaccess.core.fragment.VNextElcomAccessFragment
import com.meltevik.elcomaccess.core.provider.IntentProvider
import com.meltevik.elcomaccess.core.widget.SideMarginItemDecoration
import com.meltevik.elcomaccess.home.BR
import com.meltevik.elcomaccess.home.R
import com.meltevik.elcomaccess.home.databinding.FragmentVnextHomeBinding
import com.meltevik.elcomaccess.home.viewmodel.fragment.HomeFragmentViewModel
import com.meltevik.sweetdiscover.bo.Gateway
import com.meltevik.sweetmyhager.SweetMyWelveraSession
import com.meltevik.sweetpotato.content.SweetSharedFlowListener
import com.meltevik.sweetpotato.content.SweetSharedFlowListenersProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.Serializable

/**
 * The screen name here is the same "discovery_view" string passed to every
 * AnalyticsWrapper.selectContentButton call in this class.
 */
@AnalyticsTagLoggerAnnotation(screenName = "discovery_view")
class HomeFragment : VNextElcomAccessFragment<FragmentVnextHomeBinding, HomeFragmentViewModel>(),
    SweetSharedFlowListenersProvider, View.OnClickListener, MenuProvider {

    companion object {
        const val SELECT_GATEWAY_ACTION = "selectGatewayAction"
        const val CHECK_IS_ALIVE_GATEWAY_ACTION = "checkIsAliveGatewayAction"
        const val DELETE_GATEWAY_ACTION = "deleteGatewayAction"
        const val PENDING_INVITATIONS_ACTION = "pendingInvitationsAction"
        const val PENDING_INVITATIONS_EXTRA = "pendingInvitationsExtra"
    }

    /**
     * Kept so the isUserConnected observer can change the item's visibility after the menu exists;
     * it stays null until onCreateMenu runs.
     */
    private var logoutMenuItem: MenuItem? = null

    /**
     * Built lazily because viewLifecycleOwner throws when no view exists. First use happens in
     * initRecyclerView or initObservers, both called from onViewCreated.
     */
    private val localAdapter: ElcomAccessAdapter by lazy {
        ElcomAccessAdapter(this.viewLifecycleOwner)
    }

    private val remoteAdapter: ElcomAccessAdapter by lazy {
        ElcomAccessAdapter(this.viewLifecycleOwner)
    }

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment is started.
     */
    private val loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        this@HomeFragment.checkLoginResult(result)
    }

    /**
     * Shares the login result handling with loginLauncher. On RESULT_OK it also opens the
     * activation-code screen straight away, without waiting for the authorization update that
     * checkLoginResult starts in a coroutine.
     */
    private val activationCodeLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        this@HomeFragment.checkLoginResult(result)
        if (result.resultCode == Activity.RESULT_OK) {
            this@HomeFragment.startActivationCodeActivity()
        }
    }

    /**
     * Internal rather than private. Only RESULT_OK triggers sign-out; any other result leaves the
     * session and view model untouched.
     */
    internal val logoutLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            Timber.d("A user has been logout")
            // signOut runs on the IO dispatcher, then the user state is refreshed on the main
            // thread because the view model updates UI-bound state.
            lifecycleScope.launch(Dispatchers.IO) {
                SweetMyWelveraSession.signOut()
                withContext(Dispatchers.Main) {
                    this@HomeFragment.viewModel?.updateUserState()
                }
            }
        }
    }

    //region Fragment

    override fun layoutId(): Int? {
        return R.layout.fragment_vnext_home
    }

    override fun fragmentTitleId(): Int? {
        return com.welvera.mainview.R.string.servers_home_title
    }

    override fun getBindingVariable(): Int? {
        return BR.model
    }

    override fun getViewModelClass(): Class<HomeFragmentViewModel> {
        return HomeFragmentViewModel::class.java
    }

    //endregion

    //region Retry

    override fun getRetryView(): View? {
        // Null while there is no binding; otherwise it is the retry control of the loading/error
        // layout.
        return this.viewDatabinding?.loadingErrorAndRetry?.retry
    }

    //endregion

    //region Sweet Shared Flow Listener

    override fun getSharedFlowListenersCount(): Int {
        // Must match the indexes handled below: 0 is the user listener and index 1 is the gateway
        // listener.
        return 2
    }

    override fun getSharedFlowListener(index: Int): SweetSharedFlowListener {
        // Any index other than 0 falls to the else branch, so each call creates a fresh listener
        // object instead of reusing one.
        return if (index == 0) {
            object : SweetSharedFlowListener {
                override fun getIntentFilter(): IntentFilter {
                    return IntentFilter().apply {
                        // This filter adds no category, unlike the gateway filter below.
                        addAction("UPDATE_USER_ACTION")
                    }
                }

                override fun onCollect(intent: Intent) {
                    if (intent.action == "UPDATE_USER_ACTION") {
                        this@HomeFragment.viewModel?.updateUserState()
                    }
                }
            }
        } else {
            this.getSweetSharedFlowListener()
        }
    }

    /**
     * Listener for gateway and invitation intents. Each action reads its extras with safe casts,
     * so an intent whose extra is missing or of another type does nothing.
     */
    private fun getSweetSharedFlowListener(): SweetSharedFlowListener {
        return object : SweetSharedFlowListener {
            override fun getIntentFilter(): IntentFilter {
                return IntentFilter().apply {
                    addAction(SELECT_GATEWAY_ACTION)
                    addAction(CHECK_IS_ALIVE_GATEWAY_ACTION)
                    addAction(DELETE_GATEWAY_ACTION)
                    addAction(PENDING_INVITATIONS_ACTION)
                    addAction("BAD_GATEWAY_VERSION_ACTION")
                    // The same identity-hash string is assigned to viewModel.category in
                    // computeViewModel and sent as ORIGINAL_CATEGORY_EXTRA to the login screen.
                    // This ties these intents to this fragment instance.
                    addCategory(System.identityHashCode(this@HomeFragment).toString())
                }
            }

            override fun onCollect(intent: Intent) {
                when (intent.action) {
                    SELECT_GATEWAY_ACTION -> {
                        // Earlier errors are hidden before any new error or screen is shown.
                        this@HomeFragment.viewModel?.hideErrors()
                        val gateway: Gateway? = intent.getSerializableExtra("GATEWAY_EXTRA") as? Gateway
                        gateway?.let {
                            Timber.d("Displaying the login screen for the gateway '$gateway'")
                            // The auto-connect flag defaults to false. Status and display type are
                            // forwarded unchanged, and may be null.
                            val autoConnect = intent.getBooleanExtra("AUTO_CONNECT_EXTRA", false)
                            val gatewayDisplayType = intent.getSerializableExtra("GATEWAY_DISPLAY_TYPE")
                            val status = intent.getSerializableExtra("GATEWAY_STATUS")
                            val activityIntent = IntentProvider.IntentActivity.LoginActivityIntent.intent.apply {
                                putExtra("GATEWAY_MODEL_EXTRA", it.gatewayModel)
                                putExtra("GATEWAY_EXTRA", it)
                                putExtra("AUTO_CONNECT_EXTRA", autoConnect)
                                putExtra("GATEWAY_STATUS", status)
                                putExtra("ORIGINAL_CATEGORY_EXTRA", System.identityHashCode(this@HomeFragment).toString())
                                putExtra("GATEWAY_DISPLAY_TYPE", gatewayDisplayType)
                            }
                            // Unlive shows a status error and never opens login. With autoConnect,
                            // login opens only if the installation is authorized; a null view
                            // model counts as unauthorized and shows the account error. Otherwise
                            // login always opens. Example: status null and autoConnect false, so
                            // the login screen is started.
                            if (status == Gateway.GatewayStatus.Unlive) {
                                this@HomeFragment.viewModel?.displayGatewayStatusError()
                            } else if (autoConnect) {
                                val authorized = this@HomeFragment.viewModel?.isInstallationAuthorized(it) ?: false
                                if (authorized) {
                                    startActivity(activityIntent)
                                } else {
                                    this@HomeFragment.viewModel?.displayMyWelveraError()
                                }
                            } else {
                                startActivity(activityIntent)
                            }
                        }
                    }
                    CHECK_IS_ALIVE_GATEWAY_ACTION -> {
                        val gateway: Gateway? = intent.getSerializableExtra("GATEWAY_EXTRA") as? Gateway
                        gateway?.let {
                            // Both the gateway and a GatewayDisplayType extra are needed; if
                            // either is missing, the status update is skipped.
                            val gatewayDisplayType: GatewayDisplayType? = intent.getSerializableExtra("GATEWAY_DISPLAY_TYPE") as? GatewayDisplayType
                            gatewayDisplayType?.let {
                                this@HomeFragment.viewModel?.updateGatewayStatus(gateway, gatewayDisplayType)
                            }
                        }
                    }
                    "BAD_GATEWAY_VERSION_ACTION" -> {
                        this@HomeFragment.viewModel?.displayServerVersionError()
                    }
                    DELETE_GATEWAY_ACTION -> {
                        val gateway: Gateway? = intent.getSerializableExtra("GATEWAY_EXTRA") as? Gateway
                        gateway?.let {
                            // deleteGateway returns an adapter position, and -1 (also used when
                            // the view model is null) means nothing to remove. The row is removed
                            // from localAdapter directly rather than through a localItems
                            // emission.
                            val deletedGatewayIndex = this@HomeFragment.viewModel?.deleteGateway(it) ?: -1
                            Timber.d("Need to remove the gateway at the index $deletedGatewayIndex")
                            if (deletedGatewayIndex != -1) {
                                this@HomeFragment.localAdapter.removeGroupAtAdapterPosition(deletedGatewayIndex)
                            }
                        }
                    }
                    PENDING_INVITATIONS_ACTION -> {
                        this@HomeFragment.viewModel?.hideErrors()
                        // The cast does not check the element types. If the list is not
                        // Serializable, the inner as? puts a null extra into the intent.
                        val invitations: List<Installation>? = intent.getSerializableExtra(PENDING_INVITATIONS_EXTRA) as? List<Installation>
                        invitations?.let {
                            val activityIntent = IntentProvider.IntentActivity.PendingInvitationsActivityIntent.intent.apply {
                                putExtra(PENDING_INVITATIONS_EXTRA, it as? Serializable)
                            }
                            startActivity(activityIntent)
                        }
                    }
                }
            }
        }
    }

    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The menu items themselves come from the MenuProvider registered in onViewCreated.
        this.setHasOptionsMenu(true)
    }

    override fun computeViewModel() {
        Timber.d("idToken present : ${SweetMyWelveraSession.idToken() != null}")
        // Gives the view model the same category string as the gateway listener filter, before the
        // base computeViewModel continues.
        this.viewModel?.category = System.identityHashCode(this).toString()
        super.computeViewModel()
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.menu_home_fragment, menu)
        // Log sharing is shown only when the build-time constant allows it.
        menu.findItem(R.id.share_logs).setVisible(Constants.SHOW_EXPORT_LOGS_BUTTON)

        val logoutItem = menu.findItem(R.id.logout)
        // Initial visibility comes from the current connection state, and defaults to hidden when
        // there is no value. Later changes come from the isUserConnected observer.
        logoutItem.isVisible = this.viewModel?.isUserConnected?.value ?: false
        this.logoutMenuItem = logoutItem
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Returning true marks the item as handled; unknown ids return false so other menu
        // handlers can process them.
        return when (menuItem.itemId) {
            R.id.share_logs -> {
                this.activity?.let {
                    LogUtils.shareLogs(it)
                }
                true
            }
            R.id.logout -> {
                this.displayLogoutDialog()
                AnalyticsWrapper.selectContentButton("discovery_view", null, "log_out_myWelvera")
                true
            }
            R.id.refresh -> {
                // The argument true is passed to the view model's refresh.
                this.viewModel?.refreshViewModel(true)
                AnalyticsWrapper.selectContentButton("discovery_view", null, "click_refresh")
                true
            }
            else -> false
        }
    }

    private fun displayLogoutDialog() {
        // Returns without showing anything when the fragment is not attached to a context.
        val context = this.context ?: return
        val builder = MaterialAlertDialogBuilder(context).apply {
            setMessage(com.welvera.mainview.R.string.servers_myhager_logout_description)
            setPositiveButton(com.welvera.mainview.R.string.yes) { _, _ ->
                lifecycleScope.launch(Dispatchers.IO) {
                    // logout() runs on the IO dispatcher. When it returns null, no logout activity
                    // is launched and the session is left as it is.
                    val logoutIntent = SweetMyWelveraSession.logout()
                    logoutIntent?.let {
                        logoutLauncher.launch(logoutIntent)
                    }
                }
            }
            setNegativeButton(com.welvera.mainview.R.string.cancel, null)
        }
        builder.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle, so the provider is removed when the view is destroyed and
        // added again when it is recreated.
        this@HomeFragment.activity?.addMenuProvider(this@HomeFragment, this.viewLifecycleOwner)
        // The recycler views get their adapters and layout managers before the observers start
        // filling the adapters.
        this.initRecyclerView()
        this.initListeners()
        this.initObservers()
    }

    override fun onClick(view: View?) {
        Timber.d("click! $view")
        // Each clicked view is matched by identity against the binding's buttons. Both the
        // add-local button and its placeholder open the add-server screen.
        if (view == this.viewDatabinding?.deleteServerButton) {
            this.viewModel?.toggleMode()
        } else if (view == this.viewDatabinding?.addNewLocalServerButton) {
            this.openAddServerActivity()
        } else if (view == this.viewDatabinding?.loginButton) {
            this.login()
        } else if (view == this.viewDatabinding?.addNewMyWelveraServerButton) {
            this.startActivationCodeActivity()
        } else if (view == this.viewDatabinding?.invitationButton) {
            this.loginForActivationCode()
        } else if (view == this.viewDatabinding?.myWelveraServerButton) {
            this.openGatewaysActivity(GatewayDisplayType.myWelvera)
        } else if (view == this.viewDatabinding?.localServerButton) {
            this.openGatewaysActivity(GatewayDisplayType.Local)
        } else if (view == this.viewDatabinding?.addNewLocalServerPlaceholder) {
            this.openAddServerActivity()
        }
    }

    private fun openAddServerActivity() {
        startActivity(IntentProvider.IntentActivity.AddServerActivityIntent.intent)
        AnalyticsWrapper.selectContentButton("discovery_view", null, "add_a_server")
    }

    private fun openGatewaysActivity(gatewayFragmentType: GatewayDisplayType) {
        val intent = IntentProvider.IntentActivity.GatewaysActivityIntent.intent.apply {
            putExtra("GATEWAY_DISPLAY_TYPE", gatewayFragmentType)
            // The view model supplies the gateways for the chosen type. Non-Serializable values
            // for gateways or installations become null extras.
            val gatewaysExtra = this@HomeFragment.viewModel?.getGatewaysExtra(gatewayFragmentType)
            putExtra("GATEWAYS_EXTRA", gatewaysExtra as? Serializable)
            val installations = this@HomeFragment.viewModel?.installations
            putExtra("INSTALLATIONS_EXTRA", installations as? Serializable)
        }
        startActivity(intent)
        // The analytics label depends on the list type; every non-Local type is reported as
        // myWelvera.
        AnalyticsWrapper.selectContentButton(
            "discovery_view",
            null,
            if (gatewayFragmentType == GatewayDisplayType.Local) "open_other_servers_list_view" else "open_myWelvera_servers_list_view"
        )
    }

    private fun login() {
        // Shows a loading state on the sign-in button. Here it is cleared only when
        // createAuthIntent returns null; in the success case the launcher result takes over.
        this.viewModel?.isMyWelveraButtonLoading?.postValue(true)
        lifecycleScope.launch(Dispatchers.IO) {
            val authIntent = SweetMyWelveraSession.createAuthIntent()
            authIntent?.let {
                // The auth intent is created on the IO dispatcher, and the launcher is started
                // from that coroutine.
                loginLauncher.launch(authIntent)
            } ?: run {
                this@HomeFragment.viewModel?.isMyWelveraButtonLoading?.postValue(false)
            }
        }
        AnalyticsWrapper.selectContentButton("discovery_view", null, "log_in_myWelvera")
    }

    private fun loginForActivationCode() {
        // Same flow as login(), but it uses the activation-code button's loading flag and the
        // launcher that continues to the activation-code screen.
        this.viewModel?.isActivationCodeButtonLoading?.postValue(true)
        lifecycleScope.launch(Dispatchers.IO) {
            val authIntent = SweetMyWelveraSession.createAuthIntent()
            authIntent?.let {
                activationCodeLauncher.launch(authIntent)
            } ?: run {
                this@HomeFragment.viewModel?.isActivationCodeButtonLoading?.postValue(false)
            }
        }
        AnalyticsWrapper.selectContentButton("discovery_view", null, "accept_invitation_button")
    }

    private fun initRecyclerView() {
        this.viewDatabinding?.localServerRecyclerView?.let {
            // Both lists scroll horizontally and use the same side spacing, taken from
            // item_side_spacing.
            it.layoutManager = LinearLayoutManager(this.requireContext(), RecyclerView.HORIZONTAL, false)
            it.adapter = this.localAdapter
            it.addItemDecoration(
                SideMarginItemDecoration(it.resources.getDimensionPixelSize(com.meltevik.elcomaccess.home.R.dimen.item_side_spacing))
            )
            // Fixed size means adapter changes do not resize the RecyclerView itself.
            it.setHasFixedSize(true)
        }

        this.viewDatabinding?.myWelveraRecyclerView?.let {
            it.layoutManager = LinearLayoutManager(this.requireContext(), RecyclerView.HORIZONTAL, false)
            it.adapter = this.remoteAdapter
            it.addItemDecoration(
                SideMarginItemDecoration(it.resources.getDimensionPixelSize(com.meltevik.elcomaccess.home.R.dimen.item_side_spacing))
            )
            it.setHasFixedSize(true)
        }
    }

    private fun initListeners() {
        this.viewDatabinding?.deleteServerButton?.setOnClickListener(this)
        this.viewDatabinding?.addNewLocalServerButton?.setOnClickListener(this)
        this.viewDatabinding?.addNewMyWelveraServerButton?.setOnClickListener(this)
        this.viewDatabinding?.loginButton?.setOnClickListener(this)
        this.viewDatabinding?.localServerButton?.setOnClickListener(this)
        this.viewDatabinding?.myWelveraServerButton?.setOnClickListener(this)
        this.viewDatabinding?.invitationButton?.setOnClickListener(this)
        this.viewDatabinding?.addNewLocalServerPlaceholder?.setOnClickListener(this)
    }

    private fun initObservers() {
        // Each emission replaces the whole adapter content. Example: an emission of 3 gateways
        // after 5 leaves exactly those 3.
        this.viewModel?.localItems?.observe(this.viewLifecycleOwner) {
            Timber.d("Received ${it.size} gateways")
            this.localAdapter.clear()
            this.localAdapter.addAll(it)
        }
        // The remote list follows the same clear-then-add rule, but without logging.
        this.viewModel?.remoteItems?.observe(this.viewLifecycleOwner) {
            this.remoteAdapter.clear()
            this.remoteAdapter.addAll(it)
        }
        // Skipped while logoutMenuItem is still null; onCreateMenu then reads the current value
        // itself.
        this.viewModel?.isUserConnected?.observe(this.viewLifecycleOwner) { isUserConnected ->
            this.logoutMenuItem?.let {item ->
                item.isVisible = isUserConnected
            }
        }
    }

    /**
     * Handles the result of both sign-in launchers. On RESULT_OK the returned data goes to
     * updateUserAuthorization. NonCancellable keeps that update running even if lifecycleScope is
     * cancelled when the fragment goes away.
     */
    private fun checkLoginResult(activityResult: ActivityResult) {
        Timber.d("Checking for the login result '$activityResult'")
        if (activityResult.resultCode == Activity.RESULT_OK) {
            Timber.d("A user has been login")
            lifecycleScope.launch(Dispatchers.IO + NonCancellable) {
                SweetMyWelveraSession.updateUserAuthorization(activityResult.data)
                withContext(Dispatchers.Main) {
                    this@HomeFragment.viewModel?.updateUserState()
                }
            }
        } else {
            // A cancelled or failed sign-in still refreshes the user state, on the main thread
            // where result callbacks run.
            this.viewModel?.updateUserState()
        }
    }

    private fun startActivationCodeActivity() {
        // Started with no extras; it is reached from the add-remote button and after a successful
        // activation-code login.
        startActivity(IntentProvider.IntentActivity.ActivationCodeActivityIntent.intent)
    }
}
