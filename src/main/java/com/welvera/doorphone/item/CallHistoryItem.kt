/*
 * Shows one call-log row with station, date, time and status, and turns taps into
 * LocalBroadcastManager intents or a PopUpMedia launch. The model's edit flag decides which
 * controls appear. Its delete flag shifts the row left to reveal a single delete button. The row
 * only announces selection and deletion requests and never changes the call list itself.
 */
package com.welvera.doorphone.item

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.welvera.CallHistory
import com.welvera.doorphone.R
import com.welvera.doorphone.viewmodel.CallHistoryItemViewModel
import com.welvera.mainview.PopUpMedia
import com.welvera.mainview.databinding.CallhistoryListBinding
import com.welvera.mainview.ui.DateForUI
import com.xwray.groupie.viewbinding.BindableItem

class CallHistoryItem(val model: CallHistoryItemViewModel) :
    BindableItem<CallhistoryListBinding>(model.call.id!!.toLong()) {

    @SuppressLint("SetTextI18n")
    override fun bind(viewHolder: CallhistoryListBinding, position: Int) {
        viewHolder.run {
            station.text = model.call.callingOutdoorName
            keyposition.text = position.toString()
            day.text = DateForUI.getDateForUI(model.call.dateString)
            time.text = DateForUI.getHourForUI(model.call.dateString)
            lnrDel.visibility = if (model.isInEditMode) View.VISIBLE else View.INVISIBLE
            // The more indicator shows only outside edit mode, with media access, and when the
            // call has a non-empty media type.
            more.visibility = if (!model.isInEditMode && model.imageMemoryAccess && !model.call.mediaType.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE

            // Only missed and answered statuses set the color and text here. The answered text
            // appends who answered, and a null context yields an empty label.
            when (model.call.status) {
                CallHistory.STATUS_CALL_HISTORY_MISSED -> {
                    station.setTextColor(
                        ContextCompat.getColor(
                            this.root.context,
                            R.color.doorphone_red_call_log
                        )
                    )
                    status.text =
                        "${root.context?.getString(R.string.missed) ?: ""}";
                }
                CallHistory.STATUS_CALL_HISTORY_ANSWERED -> {
                    station.setTextColor(
                        ContextCompat.getColor(
                            this.root.context,
                            R.color.doorphone_black_call_log
                        )
                    )
                    status.text =
                        "${root.context?.getString(R.string.answered) ?: ""} ${model.call.answeredBy}";
                }
            }

            if (model.isInDeleteMode) {
                // This converts 110 dp to pixels: a density of 2.0 gives 220 px. The row and the
                // delete button both slide left by this amount with zero duration, so the change
                // is immediate.
                val px110 = (110 * root.context.resources.displayMetrics.density).toInt()
                // Align in deleted mode
                lnrLigne.animate().translationX(-px110.toFloat()).duration = 0
                // Slide the single delete button into view
                lnrDellOne.setBackgroundColor(
                    ContextCompat.getColor(lnrDellOne.context, R.color.doorphone_red_del_call_log)
                )
                lnrDellOne.animate().translationX(-px110.toFloat()).duration = 0
                txtDeleteOne.setText(R.string.delete)
                txtDeleteOne.setTextColor(
                    ContextCompat.getColor(
                        txtDeleteOne.context,
                        R.color.doorphone_background_screen
                    )
                )
                // This button broadcasts a confirm request with the call id; the row deletes
                // nothing itself.
                lnrDellOne.setOnClickListener {
                    val intent = Intent("confirmDeleteCallHistoryAction")
                    intent.putExtra("selectCallHistoryExtra", model.call.id!!)
                    LocalBroadcastManager.getInstance(this.root.context).sendBroadcast(intent)
                }
            } else {
                // Back to the initial state
                lnrLigne.animate()?.translationX(0f)?.duration = 0
                // Both translations are reset because bound views are reused, and a view last
                // bound in delete mode would otherwise stay shifted.
                lnrDellOne.animate()?.translationX(0f)?.duration = 0
            }

            root.setOnClickListener { view ->
                if (!model.isInEditMode) {
                    displayCallDetails(view.context, position)
                } else {
                    // In edit mode, a row tap sends a select action with no call id attached.
                    LocalBroadcastManager.getInstance(this.root.context)
                        .sendBroadcast(Intent("selectCallHistoryAction"))
                }
            }

            // lnrDel is visible only in edit mode. Its broadcast uses the same id extra as the
            // confirm action, with a different action name.
            lnrDel.setOnClickListener {
                val intent = Intent("deleteCallHistoryAction")
                intent.putExtra("selectCallHistoryExtra", model.call.id!!)
                LocalBroadcastManager.getInstance(this.root.context).sendBroadcast(intent)
            }
        }
    }

    private fun displayCallDetails(context: Context, position: Int) {
        // The check uses isNullOrBlank, so a tap on a row without media does nothing. mediaId must
        // be non-null whenever a media type is present.
        if (!model.isInEditMode && model.imageMemoryAccess && !model.call.mediaType.isNullOrBlank()) {
            val i = Bundle()
            i.putInt("mediaId", model.call.mediaId!!)
            i.putString("callingOutdoorName", model.call.callingOutdoorName)
            i.putString("time", DateForUI.getHourForUI(model.call.dateString))
            i.putString("dayName", DateForUI.getDateForUI(model.call.dateString))
            i.putInt("id", model.call.id!!)
            i.putInt("position", position)
            // activity 1 and the calllog category set this launch apart from ArchiveMediaItem's,
            // which sends 2 and archive.
            i.putInt("activity", 1)
            i.putString("analyticsItemCategoryExtra", "calllog")
            val intent = Intent(context, PopUpMedia::class.java)
            intent.putExtras(i)

            context.startActivity(intent)
        }
    }

    override fun getLayout(): Int = R.layout.callhistory_list

    override fun initializeViewBinding(view: View): CallhistoryListBinding =
        CallhistoryListBinding.bind(view)
}
