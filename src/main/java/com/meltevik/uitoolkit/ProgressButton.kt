/*
 * A button-like layout that inflates its own binding as children, then reads its styled attributes
 * once during construction to set the container background, the progress bar tint, the text color
 * and the label. After that, the state lives only in the inflated views. Loading is read back from
 * the progress bar's visibility, and the binding adapters in the same package change the text and
 * state through the public binding.
 */
package com.meltevik.uitoolkit

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.meltevik.uitoolkit.databinding.HgsUiToolkitProgressButtonBinding

class ProgressButton(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    ConstraintLayout(context, attrs, defStyleAttr, R.style.HgsUiToolkit_ProgressButton_Main) {

    /**
     * Inflated with attachToParent set to true, so the layout becomes this view's child before the
     * init block runs; it is public so the extension adapters can reach the inner views.
     */
    var binding: HgsUiToolkitProgressButtonBinding = HgsUiToolkitProgressButtonBinding.inflate(
        LayoutInflater.from(context), this, true
    )
    private var buttonBackgroundColor: Drawable? = null
    private var buttonTextColor: Int? = null
    private var progressColor: ColorStateList? = null
    private var buttonText: String? = null
    /**
     * True only while the bar is VISIBLE; setState hides it with INVISIBLE, which reads as not
     * loading.
     */
    val isLoading get() = binding.progressButtonProgressBar.visibility == View.VISIBLE

    init {
        var typedArray: TypedArray? = null
        try {
            typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.ProgressButton, defStyleAttr,
                R.style.HgsUiToolkit_ProgressButton_Main
            )
            typedArray.apply {
                buttonBackgroundColor = getDrawable(R.styleable.ProgressButton_background)
                // Default text color: RGB white with a zero alpha channel
                buttonTextColor =
                    getColor(R.styleable.ProgressButton_android_textColor, 0xFFFFFF)
                progressColor =
                    getColorStateList(R.styleable.ProgressButton_progressBarColor)
                buttonText = getString(R.styleable.ProgressButton_buttonText)
            }
        } finally {
            // Recycled in finally, so the typed array is released even if reading an attribute
            // throws.
            typedArray?.recycle()
        }
        // Each value overrides the inflated layout only when it is non-null; an unset drawable,
        // color list or string comes back null and keeps the layout's default.
        buttonBackgroundColor?.let { background ->
            binding.progressButtonRelativeLayout.background = background
        }
        progressColor?.let { progressColor ->
            binding.progressButtonProgressBar.indeterminateTintList = progressColor
        }
        buttonTextColor?.let { textColor ->
            binding.progressButtonTextView.setTextColor(textColor)
        }
        buttonText?.let { text ->
            binding.progressButtonTextView.text = text
        }
    }

    /**
     * Used when the view is inflated from XML.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, R.style.HgsUiToolkit_ProgressButton)

    /**
     * Created in code with no attributes, so only the style defaults apply.
     */
    constructor(context: Context) : this(context, null)
}
