package com.meltevik.sweetpotato.databinding

import android.view.View
import androidx.databinding.BindingAdapter

private const val ANIMATION_DURATION = 200L

/**
 * Fades the view in or out to the given visibility. A null visibility leaves the view as it is.
 */
@BindingAdapter("animatedVisibility")
fun setAnimatedVisibility(view: View, visibility: Int?) {
    if (visibility == null) return
    view.animate().cancel()
    if (visibility == View.VISIBLE) {
        if (view.visibility != View.VISIBLE) view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(ANIMATION_DURATION)
    } else if (view.visibility == View.VISIBLE) {
        view.animate().alpha(0f).setDuration(ANIMATION_DURATION).withEndAction {
            view.visibility = visibility
            view.alpha = 1f
        }
    } else {
        view.visibility = visibility
    }
}
