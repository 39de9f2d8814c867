/*
 * Holds one invitation row: the invitation, a settable error message that drives its error row,
 * and the scope its actions run in.
 */
package com.meltevik.elcomaccess.home.viewmodel.item

import android.view.View
import com.meltevik.domovea.bo.Invitation
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope

data class InvitationItemViewModel(
    val invitation: Invitation,
    var error: String?,
    val viewModelScope: CoroutineScope
) : Serializable {

    /**
     * An empty error counts as none, so both "" and null hide the row.
     */
    fun errorVisibility(): Int = if (error.isNullOrEmpty()) View.GONE else View.VISIBLE

    /**
     * The date part of the ISO timestamp, e.g. "2024-05-01T10:00:00Z" gives "2024-05-01".
     */
    fun expirationDate(): String = invitation.expirationDate?.substringBefore('T') ?: ""
}
