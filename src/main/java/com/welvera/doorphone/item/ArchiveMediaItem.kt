/*
 * Shows one photo or video tile in the archive grid and handles taps on it. Outside edit mode, a
 * tap opens PopUpMedia with the media's details. In edit mode, a tap sends a select or unselect
 * broadcast carrying the media id and leaves the selection state to the receiver.
 */
package com.welvera.doorphone.item

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import coil.load
import com.welvera.doorphone.R
import com.welvera.doorphone.viewmodel.ArchiveMediaItemViewModel
import com.welvera.mainview.PopUpMedia
import com.welvera.mainview.databinding.ItemArchiveMediaBinding
import com.welvera.mainview.ui.DateForUI
import com.xwray.groupie.viewbinding.BindableItem
import java.io.File

class ArchiveMediaItem(val model: ArchiveMediaItemViewModel) :
    BindableItem<ItemArchiveMediaBinding>(model.imageMemory.id!!.toLong()) {

    override fun bind(viewBinding: ItemArchiveMediaBinding, position: Int) {
        // The translucent overlay marks a selection and shows only while editing; INVISIBLE keeps
        // its layout space.
        if (model.isInEditMode && model.isSelected) {
            viewBinding.lnrImgTransparent.visibility = View.VISIBLE
        } else {
            viewBinding.lnrImgTransparent.visibility = View.INVISIBLE
        }

        viewBinding.keyposition.text = position.toString()

        if ("VIDEO" == model.imageMemory.type) {
            viewBinding.imgPlayer.visibility = View.VISIBLE
        } else {
            viewBinding.imgPlayer.visibility = View.INVISIBLE
        }

        val imagePath = File(model.imageMemory.src)
        // If the file is missing, the splash icon is set directly; otherwise Coil loads the file
        // with that icon as placeholder and may decode it as RGB_565.
        if (imagePath.exists()) {
            viewBinding.imageImagememory.load(imagePath) {
                allowRgb565(true)
                placeholder(R.drawable.icon_splashscreen)
            }
        } else {
            viewBinding.imageImagememory.setImageResource(R.drawable.icon_splashscreen)
        }

        viewBinding.root.setOnClickListener { view ->
            if (!model.isInEditMode) {
                displayMediaDetails(view.context, position)
            } else {
                // The action depends on the current state: a selected tile asks to be unselected,
                // any other tile asks to be selected. The model is not changed here.
                val intent = Intent(if (model.isSelected) "unselectArchiveAction" else "selectArchiveAction")
                intent.putExtra("archiveIdExtra", model.imageMemory.id!!)
                LocalBroadcastManager.getInstance(view.context).sendBroadcast(intent)
            }
        }
    }

    private fun displayMediaDetails(context: Context, position: Int) {
        val i = Bundle()
        val dateString = model.imageMemory.dateString
        val date = DateForUI.getDateForUI(dateString!!)
        val hour = DateForUI.getHourForUI(dateString)
        i.putInt("mediaId", model.imageMemory.id!!)
        i.putString("callingOutdoorName", model.imageMemory.cameraName)
        i.putString("time", hour)
        i.putString("dayName", date)
        i.putInt("id", model.imageMemory.id!!)
        i.putInt("position", position)
        // activity is 2 here, where CallHistoryItem sends 1. mediaId and id carry the same value,
        // and dateString must be non-null.
        i.putInt("activity", 2)
        i.putString("analyticsItemCategoryExtra", "archive")
        val intent = Intent(context, PopUpMedia::class.java)
        intent.putExtras(i)

        context.startActivity(intent)
    }

    /**
     * For example, spanCount 6 and column 3 give each tile 2 spans, so three tiles fit per row.
     * column must not be zero.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount / model.column
    }

    override fun getLayout(): Int = R.layout.item_archive_media

    override fun initializeViewBinding(view: View): ItemArchiveMediaBinding =
        ItemArchiveMediaBinding.bind(view)
}
