/*
 * Shows a list of gateways in a RecyclerView and reacts to intents about them collected through a
 * SweetSharedFlowListener. The listener filters on four action strings plus a category equal to
 * this fragment instance's identity hash, and that same string is given to the view model as its
 * category and to the login intent as ORIGINAL_CATEGORY_EXTRA. In onCollect, a selection either
 * opens the login activity or asks the view model to show an error, and a deletion removes the row
 * at the index the view model returns. Observers push list items into the adapter, finish the host
 * activity when the list is empty, and switch the icon of the optional mode menu item.
 */
package com.meltevik.elcomaccess.home.fragment

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import com.meltevik.elcomaccess.core.GatewayDisplayType
import com.meltevik.elcomaccess.core.adapter.ElcomAccessAdapter
import com.meltevik.elcomaccess.core.app.AnalyticsWrapper
import com.meltevik.elcomaccess.core.fragment.VNextElcomAccessFragment
import com.meltevik.elcomaccess.core.provider.IntentProvider
import com.meltevik.elcomaccess.core.widget.MarginItemDecoration
import com.meltevik.elcomaccess.home.BR
import com.meltevik.elcomaccess.home.R
import com.meltevik.elcomaccess.home.databinding.FragmentGatewaysBinding
import com.meltevik.elcomaccess.home.viewmodel.fragment.GatewaysFragmentViewModel
import com.meltevik.elcomaccess.home.viewmodel.fragment.HomeFragmentViewModel
import com.meltevik.sweetdiscover.bo.Gateway
import com.meltevik.sweetpotato.content.SweetSharedFlowListener
import com.meltevik.sweetpotato.content.SweetSharedFlowListenerProvider
import timber.log.Timber

class GatewaysFragment : VNextElcomAccessFragment<FragmentGatewaysBinding, GatewaysFragmentViewModel>(),
                         SweetSharedFlowListenerProvider {

    /**
     * Lazy because viewLifecycleOwner throws before a view exists; its first use is in
     * initRecyclerView, which runs from onViewCreated.
     */
    private val groupieAdapter: ElcomAccessAdapter by lazy { ElcomAccessAdapter(viewLifecycleOwner) }
    /**
     * Set only in onCreateOptionsMenu for the Local display type, so for other types it stays null
     * and the currentMode observer does nothing.
     */
    private var modeItem: MenuItem? = null

    override fun layoutId() = R.layout.fragment_gateways
    override fun getViewModelClass() = GatewaysFragmentViewModel::class.java

    override fun fragmentTitle(): String {
        // The list is read only for its size, which selects the plural form; missing arguments
        // count as 0.
        val gateways = arguments?.getSerializable("GATEWAYS_EXTRA") as? List<*>
        // With no display-type argument the title treats the list as Local, while
        // onCreateOptionsMenu treats the same case as myWelvera and adds no menu item.
        val displayType =
            arguments?.getSerializable("GATEWAY_DISPLAY_TYPE") as? GatewayDisplayType
                ?: GatewayDisplayType.Local
        return if (displayType == GatewayDisplayType.Local) {
            resources.getQuantityString(com.welvera.mainview.R.plurals.servers_local_server_sectiontitle, gateways?.size ?: 0)
        } else {
            resources.getQuantityString(com.welvera.mainview.R.plurals.servers_myhager_server_sectiontitle, gateways?.size ?: 0)
        }
    }

    override fun getBindingVariable() = BR.model

    override fun getRetryView() = viewDatabinding?.loadingErrorAndRetry?.retry

    override fun getSweetSharedFlowListener() = object : SweetSharedFlowListener {
        // The category scopes the collected intents to this fragment instance
        override fun getIntentFilter(): IntentFilter =
            IntentFilter().apply {
                addAction("deleteGatewayAction")
                addAction("selectGatewayAction")
                addAction("checkIsAliveGatewayAction")
                addAction("BAD_GATEWAY_VERSION_ACTION")
                // The identity hash is stable for this fragment instance and matches the strings
                // built in computeViewModel and for ORIGINAL_CATEGORY_EXTRA.
                addCategory(System.identityHashCode(this@GatewaysFragment).toString())
            }

        override fun onCollect(intent: Intent) {

            when (intent.action) {
                "selectGatewayAction" -> {
                    // Any earlier error is cleared before the new selection is handled.
                    viewModel?.hideMyWelveraError()
                    val gateway = intent.getSerializableExtra("GATEWAY_EXTRA") as? Gateway

                    gateway?.let {

                        val isAutoConnect = intent.getBooleanExtra("AUTO_CONNECT_EXTRA", false)
                        val gatewayStatus = intent.getSerializableExtra("GATEWAY_STATUS")
                        val loginActivityIntent: Intent = IntentProvider.IntentActivity.LoginActivityIntent.intent

                        loginActivityIntent.putExtra("GATEWAY_MODEL_EXTRA", it.gatewayModel)
                        loginActivityIntent.putExtra("GATEWAY_EXTRA", it)
                        loginActivityIntent.putExtra("AUTO_CONNECT_EXTRA", isAutoConnect)
                        loginActivityIntent.putExtra("GATEWAY_STATUS", gatewayStatus)
                        loginActivityIntent.putExtra("GATEWAY_DISPLAY_TYPE", intent.getSerializableExtra("GATEWAY_DISPLAY_TYPE"))
                        loginActivityIntent.putExtra("ORIGINAL_CATEGORY_EXTRA", System.identityHashCode(this@GatewaysFragment).toString())

                        // An Unlive gateway always gets the status error. Otherwise a manual
                        // selection opens login directly, and an auto-connect opens it only when
                        // isInstallationAuthorized returns true. For example, auto-connect with
                        // authorization false, or with a null view model, takes the error branch
                        // instead.
                        if (gatewayStatus != Gateway.GatewayStatus.Unlive) {
                            if (isAutoConnect) {
                                if (viewModel?.isInstallationAuthorized(it) == true)
                                    startActivity(loginActivityIntent)
                                else
                                    viewModel?.displayMyWelveraError(it)
                            } else
                                startActivity(loginActivityIntent)
                        } else {
                            viewModel?.displayStatusError(it)
                        }
                    }
                }

                "deleteGatewayAction" -> {
                    val gateway =
                        intent.getSerializableExtra("GATEWAY_EXTRA") as? Gateway
                    if (gateway != null) {
                        // -1 covers both a null view model and a gateway the view model did not
                        // find; any other value is used as an adapter position.
                        val index = viewModel?.deleteGateway(gateway) ?: -1
                        Timber.d("Need to remove the gateway at the index $index")
                        if (index != -1) {
                            groupieAdapter.apply {
                                removeGroupAtAdapterPosition(index)
                                // Removing the last row closes the host activity, as an empty list
                                // does in the items observer.
                                if (itemCount == 0) {
                                    activity?.finish()
                                }
                            }
                        }
                    }
                }

                "checkIsAliveGatewayAction" -> {
                    val gateway =
                        intent.getSerializableExtra("GATEWAY_EXTRA") as? Gateway
                    if (gateway != null) {
                        // Only non-null gateways are passed on; intents without a usable
                        // GATEWAY_EXTRA are ignored, as in the other branches.
                        viewModel?.updateGatewayStatus(gateway)
                    }
                }

                "BAD_GATEWAY_VERSION_ACTION" -> {
                    (intent.getSerializableExtra("GATEWAY_EXTRA") as? Gateway)?.also {
                        Timber.d("Receive a request to check if the ${it.deviceIp} is alive")
                        viewModel?.displayVersionError(it)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        initObservers()
    }

    override fun onResume() {
        // super.onResume sits in finally so it runs even when analytics throws; a Fragment that
        // skips it fails with SuperNotCalledException.
        try {
            val displayType =
                arguments?.getSerializable("GATEWAY_DISPLAY_TYPE") as? GatewayDisplayType
                    ?: GatewayDisplayType.Local
            // Local maps to one screen name, and every other display type, including myWelvera,
            // maps to the other.
            val analyticsId = when (displayType) {
                GatewayDisplayType.Local -> "other_servers_list_view"
                else -> "installations_list_view"
            }
            AnalyticsWrapper.setScreenName(analyticsId, this.javaClass.simpleName)
        } catch (e: Exception) {
            Timber.w(e, "Cannot send analytics")
        } finally {
            super.onResume()
        }
    }

    override fun computeViewModel() {
        // The category is set before the base call so it is already in place when the base
        // computation runs.
        viewModel?.category = System.identityHashCode(this).toString()
        super.computeViewModel()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        val displayType =
            arguments?.getSerializable("GATEWAY_DISPLAY_TYPE") as? GatewayDisplayType
                ?: GatewayDisplayType.myWelvera

        if (displayType == GatewayDisplayType.Local) {

            // Group, item id and order are all 0; the click listener below handles the item, so
            // its id is never looked up.
            modeItem = menu.add(0, 0, 0, com.welvera.mainview.R.string.delete)

            modeItem?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            modeItem?.setIcon(R.drawable.ic_trash_dark)
            // Returning true consumes the click so it is not dispatched further, for example to
            // onOptionsItemSelected.
            modeItem?.setOnMenuItemClickListener {
                viewModel?.toggleMode()
                true
            }
        }
    }

    private fun initRecyclerView() {
        viewDatabinding?.recyclerView?.apply {
            adapter = groupieAdapter
            addItemDecoration(MarginItemDecoration(resources.getDimensionPixelSize(R.dimen.item_side_spacing)))
            // Size changes of the adapter contents do not change the RecyclerView's own size,
            // letting layout skip re-measuring.
            setHasFixedSize(true)
        }
    }

    private fun initObservers() {
        viewModel?.items?.observe(viewLifecycleOwner) {
            // Groupie's update diffs the new list against the current groups instead of replacing
            // them wholesale.
            groupieAdapter.update(it)

            // Any empty list emitted finishes the activity, so this screen is never shown without
            // gateways.
            if (it.isEmpty()) {
                activity?.finish()
            }
        }

        viewModel?.currentMode?.observe(viewLifecycleOwner) {
            modeItem?.setIcon(
                if (it == HomeFragmentViewModel.Mode.Selection) R.drawable.ic_trash_dark else R.drawable.ic_tick_dark
            )
        }

        viewModel?.savedGatewayEntities?.observe(viewLifecycleOwner) {
            // This observer only logs; keeping it subscribed is its sole effect.
            Timber.d("Saved entities '$it'")
        }
    }
}
