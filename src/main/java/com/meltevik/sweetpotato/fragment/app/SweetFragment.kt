package com.meltevik.sweetpotato.fragment.app

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.meltevik.sweetpotato.content.LocalSharedFlowManager
import com.meltevik.sweetpotato.content.SweetSharedFlowListenerProvider
import com.meltevik.sweetpotato.content.SweetSharedFlowListenersProvider
import com.meltevik.sweetpotato.lifecycle.SweetViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Base fragment. onCreate: the view model (its SavedStateHandle seeded from the arguments), then
 * computeViewModel, then the shared-flow listeners, collected until onDestroy. onCreateView: the
 * data-binding layout, bound to the view model. onViewCreated: the title and onLoadedState.
 * The aggregate is given by SweetActivityController before onCreate.
 */
abstract class SweetFragment<A : SweetFragmentAggregate, B : ViewDataBinding?, VM : SweetViewModel> : Fragment() {

    protected lateinit var aggregate: A
        private set

    var viewDatabinding: B? = null
        private set

    var viewModel: VM? = null
        private set

    abstract fun layoutId(): Int?

    abstract fun getBindingVariable(): Int?

    abstract fun getViewModelClass(): Class<VM>

    open fun fragmentTitleId(): Int? = null

    open fun fragmentTitle(): String? = fragmentTitleId()?.let { getString(it) }

    /**
     * Starts the view model's first load. A view model kept across a re-creation is not reloaded.
     */
    open fun computeViewModel() {
        viewModel?.refreshViewModel(false)
    }

    /**
     * Called each time the view model reaches the Loaded state while the view exists.
     */
    open fun onLoadedState() {}

    @Suppress("UNCHECKED_CAST")
    internal fun attachAggregate(aggregate: SweetFragmentAggregate) {
        this.aggregate = aggregate as A
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, ViewModelFactory(this))[getViewModelClass()]
        computeViewModel()
        val listeners = (this as? SweetSharedFlowListenersProvider)?.let { provider ->
            (0 until provider.getSharedFlowListenersCount()).map { provider.getSharedFlowListener(it) }
        } ?: listOfNotNull((this as? SweetSharedFlowListenerProvider)?.getSweetSharedFlowListener())
        listeners.forEach { LocalSharedFlowManager.collect(lifecycleScope, it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutId = layoutId() ?: return super.onCreateView(inflater, container, savedInstanceState)
        val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, layoutId, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        getBindingVariable()?.let { binding.setVariable(it, viewModel) }
        @Suppress("UNCHECKED_CAST")
        viewDatabinding = binding as B
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentTitle()?.let { activity?.title = it }
        viewModel?.stateManager?.state?.observe(viewLifecycleOwner) {
            if (it is SweetViewModel.StateManager.State.Loaded) onLoadedState()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewDatabinding = null
    }

    /**
     * Builds the view models by reflection from their (Application, SavedStateHandle) or
     * (Application, SavedStateHandle, CoroutineDispatcher) constructor.
     */
    private class ViewModelFactory(private val fragment: Fragment) :
            AbstractSavedStateViewModelFactory(fragment, fragment.arguments) {

        override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
            val application = fragment.requireActivity().application
            return try {
                modelClass.getConstructor(Application::class.java, SavedStateHandle::class.java)
                        .newInstance(application, handle)
            } catch (e: NoSuchMethodException) {
                modelClass.getConstructor(Application::class.java, SavedStateHandle::class.java, CoroutineDispatcher::class.java)
                        .newInstance(application, handle, Dispatchers.IO)
            }
        }
    }
}
