/*
 * A Groupie list row that shows the pending invitations through data binding and, when its card is
 * tapped, emits an Intent carrying the invitations list and the view model's category through
 * LocalSharedFlowManager, then logs an analytics selection event.
 */
package com.meltevik.elcomaccess.home.item

import android.content.Intent
import android.view.View
import com.meltevik.elcomaccess.core.app.AnalyticsWrapper
import com.meltevik.elcomaccess.home.R
import com.meltevik.elcomaccess.home.databinding.ItemPendingInvitationsBinding
import com.meltevik.elcomaccess.home.viewmodel.item.PendingInvitationsItemViewModel
import com.meltevik.sweetpotato.content.LocalSharedFlowManager
import com.xwray.groupie.viewbinding.BindableItem
import java.io.Serializable

/**
 * The item id is the hash of the pendingInvitations list, so an equal list keeps its id.
 */
class PendingInvitationsItem(val viewModel: PendingInvitationsItemViewModel) :
    BindableItem<ItemPendingInvitationsBinding>(viewModel.pendingInvitations.hashCode().toLong()) {
    override fun getLayout(): Int = R.layout.item_pending_invitations


    override fun initializeViewBinding(view: View): ItemPendingInvitationsBinding =
        ItemPendingInvitationsBinding.bind(view)

    override fun bind(binding: ItemPendingInvitationsBinding, position: Int) {
        binding.model = viewModel
        // The listener is set again on every bind, so a recycled view always emits for the item
        // bound to it last.
        binding.itemCard.setOnClickListener {
            LocalSharedFlowManager.emit(
                viewModel.viewModelScope,
                Intent("pendingInvitationsAction").apply {
                    // The safe cast yields null when the list is not Serializable, so the extra is
                    // then put as null.
                    putExtra(
                        "pendingInvitationsExtra",
                        viewModel.pendingInvitations as? Serializable
                    )
                    addCategory(viewModel.category)
                })
            AnalyticsWrapper.selectContentButton(
                "discovery_view",
                null,
                "invitation_pending"
            )
        }
        // Applies the model right away instead of on the next frame, so a recycled row never shows
        // the previous item's data.
        binding.executePendingBindings()
    }
}
