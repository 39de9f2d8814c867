/*
 * Base fragment that ties SweetFragment to the app aggregate and a SweetViewModel. Subclasses
 * supply an optional retry view; once the view is created, tapping it asks the view model to
 * refresh.
 */
package com.meltevik.elcomaccess.core.fragment

import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import com.meltevik.elcomaccess.core.app.ElcomAccessFragmentAggregate
import com.meltevik.sweetpotato.fragment.app.SweetFragment
import com.meltevik.sweetpotato.fragment.app.SweetFragmentAggregate
import com.meltevik.sweetpotato.fragment.app.SweetFragmentConfigurable
import com.meltevik.sweetpotato.lifecycle.SweetViewModel

abstract class VNextElcomAccessFragment<BindingClass : ViewDataBinding?, ViewModelClass : SweetViewModel> : SweetFragment<ElcomAccessFragmentAggregate, BindingClass, ViewModelClass>(), SweetFragmentAggregate.OnBackPressedListener, SweetFragmentConfigurable {

    abstract fun getRetryView(): View?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null retry view means no click listener is set.
        getRetryView()?.setOnClickListener {
            viewModel?.refreshViewModel(true, null)
        }
    }

    /**
     * Returns false for every back press; subclasses can override it.
     */
    override fun onBackPressed(): Boolean {
        return false
    }
}
