package com.meltevik.elcomaccess.login.item

import android.content.Intent
import android.view.View
import com.meltevik.elcomaccess.login.R
import com.meltevik.elcomaccess.login.databinding.ItemFreeDeviceBinding
import com.meltevik.elcomaccess.login.viewmodel.item.FreeDeviceItemViewModel
import com.meltevik.sweetpotato.content.LocalSharedFlowManager
import com.xwray.groupie.viewbinding.BindableItem

/**
 * The item id is the hash of the id value, so two items match when their ids are equal.
 */
class FreeDeviceItem(val viewModel: FreeDeviceItemViewModel) :
    BindableItem<ItemFreeDeviceBinding>(viewModel.freeDevice.id.hashCode().toLong()) {

    companion object {
        const val ERROR_PAYLOAD = "errorPayload"
    }

    override fun initializeViewBinding(view: View): ItemFreeDeviceBinding {
        return ItemFreeDeviceBinding.bind(view)
    }

    override fun bind(binding: ItemFreeDeviceBinding, position: Int) {
        binding.model = viewModel
        binding.itemCard.setOnClickListener {
            Intent("freeDeviceSelectedAction").apply {
                // Listeners read the device under the action string as key.
                putExtra("freeDeviceSelectedAction", viewModel.freeDevice)
            }.also { LocalSharedFlowManager.emit(viewModel.coroutineScope, it) }
        }
        binding.executePendingBindings()
    }

    // Partial rebind: only the error section is refreshed when the error payload is sent.
    override fun bind(viewBinding: ItemFreeDeviceBinding, position: Int, payloads: MutableList<Any>) {
        // An empty payload list, or one without the error payload, falls back to a full bind.
        if (payloads.contains(ERROR_PAYLOAD)) {
            viewBinding.errorSection.apply {
                text = viewModel.error
                visibility = viewModel.errorVisibility()
            }
            viewBinding.executePendingBindings()
        } else {
            bind(viewBinding, position)
        }
    }

    override fun getLayout() = R.layout.item_free_device
}
