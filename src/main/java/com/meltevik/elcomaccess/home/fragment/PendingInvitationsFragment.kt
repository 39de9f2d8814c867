/*
 * Lists pending invitations and accepts the one a row reports as selected. Rows come from the view
 * model's items LiveData, which is observed on the view lifecycle and pushed into a Groupie
 * adapter. A row tap emits an intent with INVITATION_SELECTED_ACTION. The listener handed out by
 * getSweetSharedFlowListener matches that action, unpacks the Invitation and passes it to the view
 * model's acceptInvitation. Setup runs in onViewCreated, the adapter first and the observers
 * second.
 */
package com.meltevik.elcomaccess.home.fragment

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View

import com.meltevik.domovea.bo.Invitation
import com.meltevik.elcomaccess.core.adapter.ElcomAccessAdapter
import com.meltevik.elcomaccess.core.fragment.VNextElcomAccessFragment
import com.meltevik.elcomaccess.core.widget.MarginItemDecoration
import com.meltevik.elcomaccess.home.BR
import com.meltevik.elcomaccess.home.R
import com.meltevik.elcomaccess.home.databinding.FragmentPendingInvitationsBinding
import com.meltevik.elcomaccess.home.viewmodel.fragment.PendingInvitationsFragmentViewModel
import com.meltevik.sweetpotato.content.SweetSharedFlowListener
import com.meltevik.sweetpotato.content.SweetSharedFlowListenerProvider

class PendingInvitationsFragment :
    VNextElcomAccessFragment<FragmentPendingInvitationsBinding, PendingInvitationsFragmentViewModel>(),
    SweetSharedFlowListenerProvider {
    companion object {
        const val INVITATION_SELECTED_EXTRA = "invitationSelectedAction"
        const val INVITATION_SELECTED_ACTION = "invitationSelectedAction"
    }

    override fun layoutId(): Int = R.layout.fragment_pending_invitations

    override fun fragmentTitleId(): Int? = com.welvera.mainview.R.string.servers_myhager_invitation_list_title

    override fun getViewModelClass(): Class<PendingInvitationsFragmentViewModel> =
        PendingInvitationsFragmentViewModel::class.java

    override fun getBindingVariable(): Int = BR.model

    override fun getRetryView() = viewDatabinding?.loadingErrorAndRetry?.retry

    /**
     * Lazy, so the adapter is built on first use in initRecyclerView, once viewLifecycleOwner
     * exists; reading viewLifecycleOwner before the view is created throws.
     */
    private val groupieAdapter by lazy { ElcomAccessAdapter(viewLifecycleOwner) }

    override fun getSweetSharedFlowListener(): SweetSharedFlowListener = object : SweetSharedFlowListener {
        override fun onCollect(intent: Intent) {
            if (intent.action == INVITATION_SELECTED_ACTION) {
                // The safe cast gives null when the extra is absent or is not an Invitation, and
                // then nothing is accepted.
                val invitation = intent.getSerializableExtra(INVITATION_SELECTED_EXTRA) as? Invitation
                if (invitation != null) viewModel?.acceptInvitation(invitation)
            }
        }
        override fun getIntentFilter(): IntentFilter =
            IntentFilter().apply {
                addAction(INVITATION_SELECTED_ACTION)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        initObservers()
    }

    private fun initRecyclerView() {
        viewDatabinding?.recyclerView?.apply {
            adapter = groupieAdapter
            // The spacing comes from the item_side_spacing dimension, converted to whole pixels
            // for the decoration.
            addItemDecoration(MarginItemDecoration(this.resources.getDimensionPixelSize(R.dimen.item_side_spacing)))
            // Fixed size tells RecyclerView that changes to the adapter content do not change the
            // list's own dimensions, so updates skip relaying out the list itself.
            setHasFixedSize(true)
        }
    }

    private fun initObservers() {
        viewModel?.items?.observe(viewLifecycleOwner) {
            // Groupie's update diffs the new list against the current one by item id, so rows
            // whose invitations hash the same are treated as the same row.
            groupieAdapter.update(it)
        }
    }
}
