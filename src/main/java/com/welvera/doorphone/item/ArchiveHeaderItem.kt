/*
 * Shows one archive section header row, with the title set either to the raw label or, when the
 * model marks it as a date, to the label formatted by DateForUI.
 */
package com.welvera.doorphone.item

import android.view.View
import com.welvera.doorphone.R
import com.welvera.doorphone.viewmodel.ArchiveHeaderItemViewModel
import com.welvera.mainview.databinding.ItemArchiveHeaderBinding
import com.welvera.mainview.ui.DateForUI
import com.xwray.groupie.viewbinding.BindableItem

/**
 * The item id is the label's hash, so two headers with equal labels get the same id.
 */
class ArchiveHeaderItem(val model: ArchiveHeaderItemViewModel) :
    BindableItem<ItemArchiveHeaderBinding>(model.label.hashCode().toLong()) {

    override fun bind(binding: ItemArchiveHeaderBinding, position: Int) {
        binding.txtTitleList.text = when {
            model.isDate -> DateForUI.getDateForUI(model.label + "T12:00:00+0000")
            else -> model.label
        }
    }

    override fun getLayout(): Int = R.layout.item_archive_header

    override fun initializeViewBinding(view: View): ItemArchiveHeaderBinding =
        ItemArchiveHeaderBinding.bind(view)
}
