/*
 * Holds pending invitations with display context, and builds a pluralized count label from them.
 */
package com.meltevik.elcomaccess.home.viewmodel.item

import android.content.Context
import com.welvera.mainview.R
import com.meltevik.domovea.bo.Invitation
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope

data class PendingInvitationsItemViewModel (
    val pendingInvitations: List<Invitation>,
    val context: Context,
    val category: String,
    val viewModelScope: CoroutineScope
) : Serializable {

    /**
     * Recomputed on each read; three invitations pick the plural form and format it with 3.
     */
    val text: String
        get() = context.resources.getQuantityString(
            R.plurals.servers_myhager_invitation_pending, pendingInvitations.size,
            pendingInvitations.size
        )

}
