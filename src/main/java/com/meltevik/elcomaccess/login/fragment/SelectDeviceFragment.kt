/*
 * Shows a list of devices to choose from, lets the user refresh it from a toolbar icon, and starts
 * pairing when a device is chosen. The view model's items LiveData feeds an ElcomAccessAdapter
 * whose contents are replaced on every emission. A selection arrives as an Intent through the
 * shared-flow listener, and onCollect pulls a FreeDevice extra from it and hands it to the view
 * model's pairing call.
 */
package com.meltevik.elcomaccess.login.fragment

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.meltevik.elcomaccess.core.adapter.ElcomAccessAdapter
import com.meltevik.elcomaccess.core.fragment.VNextElcomAccessFragment
import com.meltevik.elcomaccess.core.widget.MarginItemDecoration
import com.meltevik.elcomaccess.login.BR
import com.meltevik.elcomaccess.login.R
import com.meltevik.elcomaccess.login.databinding.FragmentSelectDeviceBinding
import com.meltevik.elcomaccess.login.viewmodel.fragment.SelectDeviceFragmentViewModel
import com.meltevik.sweetdiscover.bo.FreeDevice
import com.meltevik.sweetpotato.content.SweetSharedFlowListener
import com.meltevik.sweetpotato.content.SweetSharedFlowListenerProvider
import com.meltevik.sweetpotato.lifecycle.SweetViewModel

class SelectDeviceFragment: VNextElcomAccessFragment<FragmentSelectDeviceBinding, SelectDeviceFragmentViewModel>(),
    SweetSharedFlowListenerProvider{

    companion object {
        /**
         * Action that the shared-flow listener filters on; a selection Intent must carry this
         * action and put its FreeDevice under FREE_DEVICE_SELECTED_EXTRA.
         */
        const val FREE_DEVICE_SELECTED_ACTION = "freeDeviceSelectedAction"
        const val FREE_DEVICE_SELECTED_EXTRA = "freeDeviceSelectedAction"
    }

    override fun getViewModelClass() = SelectDeviceFragmentViewModel::class.java

    /**
     * Created in onViewCreated for each new view because viewLifecycleOwner is only available
     * once the view exists.
     */
    private lateinit var itemsAdapter: ElcomAccessAdapter

    override fun layoutId() = R.layout.fragment_select_device

    // Data binding variable id of the view model
    override fun getBindingVariable() = BR.model

    override fun getRetryView() = viewDatabinding?.loadingErrorAndRetry?.retry

    override fun fragmentTitleId() = com.welvera.mainview.R.string.title_activity_select_device

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Set before the view is created so the host calls onCreateOptionsMenu on this fragment.
        setHasOptionsMenu(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.add(Menu.NONE, Menu.NONE, Menu.NONE, com.welvera.mainview.R.string.servers_home_refresh).apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setIcon(com.welvera.mainview.R.drawable.ic_refresh)
            setOnMenuItemClickListener {
                // Skips taps while LoadingState is current, so refreshes do not overlap; a null
                // state counts as not loading and lets the refresh run.
                if(viewModel?.stateManager?.state?.value !is SweetViewModel.StateManager.State.LoadingState) {
                    viewModel?.refreshViewModel(true)
                }
                // Returning true marks the click as handled.
                true
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        itemsAdapter = ElcomAccessAdapter(viewLifecycleOwner)
        viewDatabinding?.recyclerView?.apply {
            adapter = itemsAdapter

            addItemDecoration(
                MarginItemDecoration(
                    resources.getDimensionPixelSize(
                        R.dimen.item_side_spacing
                    )
                )
            )
            setHasFixedSize(true)
        }
        // Observing with the view lifecycle owner stops the observer when the view is destroyed,
        // so a recreated view does not add a duplicate one.
        viewModel?.items?.observe(viewLifecycleOwner) { items ->
            itemsAdapter.apply {
                // Clearing first makes each emission a full replacement: a list of 5 followed by a
                // list of 3 leaves 3 rows, not 8.
                clear()
                addAll(items)
            }
        }
    }

    override fun getSweetSharedFlowListener() = object : SweetSharedFlowListener {
        override fun getIntentFilter() = IntentFilter().apply { addAction(FREE_DEVICE_SELECTED_ACTION) }

        override fun onCollect(intent: Intent) {
            // Rechecks the action; a missing extra or a value that is not a FreeDevice fails the
            // safe cast, and the intent is dropped without pairing.
            if (intent.action == FREE_DEVICE_SELECTED_ACTION) {
                (intent.getSerializableExtra(FREE_DEVICE_SELECTED_EXTRA) as? FreeDevice)?.let { freeDevice ->
                    viewModel?.pairing(freeDevice)
                }
            }
        }
    }
}
