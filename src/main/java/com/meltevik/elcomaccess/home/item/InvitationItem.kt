/*
 * Shows one pending invitation as a card. Tapping it logs an accept_invitation event and emits
 * INVITATION_SELECTED_ACTION carrying the invitation, which PendingInvitationsFragment collects
 * and passes on for acceptance. A partial bind with ERROR_PAYLOAD refreshes only the error text
 * and its visibility from the view model.
 */
package com.meltevik.elcomaccess.home.item

import android.content.Intent
import android.view.View

import com.meltevik.elcomaccess.core.app.AnalyticsWrapper
import com.meltevik.elcomaccess.home.R
import com.meltevik.elcomaccess.home.databinding.ItemInvitationBinding
import com.meltevik.elcomaccess.home.fragment.PendingInvitationsFragment
import com.meltevik.elcomaccess.home.viewmodel.item.InvitationItemViewModel
import com.meltevik.sweetpotato.content.LocalSharedFlowManager
import com.xwray.groupie.viewbinding.BindableItem

/**
 * The id is the invitation's hash widened to Long, so invitations with equal hashes are diffed as
 * one row.
 */
class InvitationItem(val viewModel: InvitationItemViewModel) :
    BindableItem<ItemInvitationBinding>(
        viewModel.invitation.hashCode().toLong()
    ) {

    companion object {
        const val ERROR_PAYLOAD = "errorPayload"
    }

    override fun initializeViewBinding(view: View): ItemInvitationBinding =
        ItemInvitationBinding.bind(view)

    override fun bind(binding: ItemInvitationBinding, position: Int) {
        binding.model = viewModel
        binding.itemCard.setOnClickListener {
            // Emitted on the view model's scope, not on a scope owned by this item.
            LocalSharedFlowManager.emit(
                viewModel.viewModelScope,
                Intent(PendingInvitationsFragment.INVITATION_SELECTED_ACTION).apply {
                    // The fragment reads this back with getSerializableExtra and a safe cast to
                    // Invitation.
                    putExtra(PendingInvitationsFragment.INVITATION_SELECTED_EXTRA, viewModel.invitation)
                }
            )
            AnalyticsWrapper.selectContentButton(
                "invitation_view",
                null,
                "accept_invitation"
            )
        }
        binding.executePendingBindings()
    }

    override fun bind(viewBinding: ItemInvitationBinding, position: Int, payloads: List<Any>) {
        when {
            // Any payload list without ERROR_PAYLOAD, an empty one included, falls through to the
            // full bind.
            payloads.contains(ERROR_PAYLOAD) -> {
                viewBinding.errorSection.text = viewModel.error
                viewBinding.errorSection.visibility = viewModel.errorVisibility()
                viewBinding.executePendingBindings()
            }
            else -> {
                bind(viewBinding, position)
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.item_invitation
    }
}
