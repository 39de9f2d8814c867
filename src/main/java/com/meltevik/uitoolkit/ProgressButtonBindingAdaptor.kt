/*
 * Data binding adapters that let layouts set the ProgressButton label from either a string or a
 * string resource, and drive its loading and enabled state together through the public binding.
 */
package com.meltevik.uitoolkit

import android.view.View
import androidx.databinding.BindingAdapter

@BindingAdapter("app:buttonText")
fun ProgressButton.setText(text: String) {
    binding.progressButtonTextView.text = text
}

@BindingAdapter("app:buttonText")
fun ProgressButton.setText(stringRes: Int) {
    binding.progressButtonTextView.text = resources.getString(stringRes)
}

/**
 * Loading always disables the button; otherwise isEnabled follows the enabled flag.
 */
@BindingAdapter("app:isLoading", "app:isEnabled")
fun ProgressButton.setState(loading: Boolean = false, enabled: Boolean = false) {
    if (loading) {
        binding.progressButtonProgressBar.visibility = View.VISIBLE
        this.isEnabled = false
    } else {
        binding.progressButtonProgressBar.visibility = View.INVISIBLE
        this.isEnabled = enabled && !loading
    }
}
