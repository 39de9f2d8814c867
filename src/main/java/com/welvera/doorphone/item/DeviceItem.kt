/*
 * Shows one device row in a Groupie list, filling name and description from the view model and
 * shading the row when it is selected. Tapping the row sends a local broadcast carrying the
 * device, and the row does not change its own selection.
 */
package com.welvera.doorphone.item

import android.content.Intent
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.welvera.doorphone.viewmodel.DeviceItemViewModel
import com.welvera.mainview.R
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

/**
 * The device id becomes the Groupie item id, so items with equal device ids count as the same row.
 */
class DeviceItem(
        val model: DeviceItemViewModel): Item(model.device.id.toLong()) {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.containerView.findViewById<TextView>(R.id.deviceName)?.apply {
            text = model.device.name
        }
        viewHolder.containerView.findViewById<TextView>(R.id.deviceDescription)?.apply {
            text = model.device.description
        }
        viewHolder.containerView.findViewById<RelativeLayout>(R.id.deviceFriendlyNameContainer)?.apply {
            // Both branches set a colour, so a recycled view never keeps an earlier row's
            // highlight.
            val colorId = if (!model.isSelected) com.welvera.doorphone.R.color.transparent else com.welvera.doorphone.R.color.doorphone_grey_select_item
            setBackgroundColor(ContextCompat.getColor(context, colorId))
        }
        viewHolder.containerView.findViewById<RelativeLayout>(R.id.deviceFriendlyNameContainer)?.setOnClickListener {
            val intent = Intent("selectDeviceAction").apply {
                putExtra("selectDeviceExtra", model.device)
            }
            LocalBroadcastManager.getInstance(it.context).sendBroadcast(intent)
        }
    }

    override fun getLayout(): Int {
        return com.welvera.doorphone.R.layout.adapter_device
    }
}
