/*
 * Shows the invitations found in saved state under HomeFragment.PENDING_INVITATIONS_EXTRA as
 * InvitationItem cards, and lets the user accept one. While an acceptance is in progress,
 * isAccepting shows the loading container. The web call runs on the view model's dispatcher.
 * isAccepting resets in every outcome, including an exception.
 */
package com.meltevik.elcomaccess.home.viewmodel.fragment

import android.app.Application
import android.content.Intent
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.welvera.mainview.R
import com.meltevik.domovea.bo.Invitation
import com.meltevik.domovea.ws.DomoveaWebServiceCaller
import com.meltevik.elcomaccess.home.fragment.HomeFragment
import com.meltevik.elcomaccess.home.item.InvitationItem
import com.meltevik.elcomaccess.home.viewmodel.item.InvitationItemViewModel
import com.meltevik.sweetpotato.content.LocalSharedFlowManager
import com.meltevik.sweetpotato.lifecycle.SweetViewModel
import com.xwray.groupie.Group
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class PendingInvitationsFragmentViewModel(application: Application, savedStateHandle: SavedStateHandle) : SweetViewModel(application, savedStateHandle) {

    private val isAccepting = MutableLiveData(false)

    // The name is the one the binding reads.
    val loadingContainerVisivity: LiveData<Int> = isAccepting.map { if (it) View.VISIBLE else View.GONE }
    val items = MutableLiveData<List<Group>>()

    override suspend fun computeViewModel() {
        // A missing extra gives an empty list instead of a failure.
        val invitations = savedStateHandle.get<List<Invitation>>(HomeFragment.PENDING_INVITATIONS_EXTRA).orEmpty()
        items.postValue(invitations.map { InvitationItem(InvitationItemViewModel(it, null, viewModelScope)) })
    }

    /**
     * An accepted invitation leaves the list and the home screen reloads; a refused one shows its
     * error on its card.
     */
    fun acceptInvitation(invitation: Invitation) {
        isAccepting.postValue(true)
        viewModelScope.launch(dispatcher) {
            val accepted = try {
                DomoveaWebServiceCaller.acceptInvitation(invitation)
            } catch (e: Exception) {
                Timber.w(e, "Cannot accept the invitation")
                // An exception counts as a refusal, so the card shows the same failure text.
                false
            }
            // The card is looked up after the call, by equal invitation. The first match wins, and
            // null means the card is no longer listed.
            val item = items.value?.filterIsInstance<InvitationItem>()?.firstOrNull { it.viewModel.invitation == invitation }
            if (accepted) {
                items.postValue(items.value.orEmpty().filter { it != item })
                LocalSharedFlowManager.emit(viewModelScope, Intent("UPDATE_USER_ACTION"))
            } else if (item != null) {
                item.viewModel.error = getApplication<Application>().getString(R.string.servers_myhager_activation_failure)
                // The error text is set first, then the card is notified on the main thread with
                // ERROR_PAYLOAD.
                launch(Dispatchers.Main) { item.notifyChanged(InvitationItem.ERROR_PAYLOAD) }
            }
            isAccepting.postValue(false)
        }
    }
}
