/*
 * Shows one server row in a Groupie list with its friendly name, shaded when the view model marks
 * it selected. Tapping the row sends a local broadcast carrying the server, and the row does not
 * change its own selection.
 */
package com.welvera.doorphone.item

import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.welvera.doorphone.viewmodel.ServerItemViewModel
import com.welvera.mainview.R
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

class ServerItem(
        val model: ServerItemViewModel
) : Item(model.server.ipAddress.hashCode().toLong()) {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.containerView.findViewById<TextView>(R.id.serverFriendlyName)?.apply {
            text = model.server.friendlyName
        }
        viewHolder.containerView.findViewById<RelativeLayout>(R.id.serverFriendlyNameContainer)?.apply {
            val colorId = if (!model.isSelected) com.welvera.doorphone.R.color.transparent else com.welvera.doorphone.R.color.doorphone_grey_select_item
            setBackgroundColor(ContextCompat.getColor(context, colorId))
        }
        // Receivers of selectServerAction get the Server as an extra, and views missing from the
        // layout are skipped by the safe calls.
        viewHolder.containerView.findViewById<RelativeLayout>(R.id.serverFriendlyNameContainer)?.setOnClickListener {
            val intent = Intent("selectServerAction").apply {
                putExtra("selectServerExtra", model.server)
            }
            LocalBroadcastManager.getInstance(it.context).sendBroadcast(intent)
        }
    }

    override fun getLayout(): Int {
        return com.welvera.doorphone.R.layout.adapter_server
    }
}
