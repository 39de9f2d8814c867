package com.meltevik.sweetpotato.lifecycle

import android.app.Application
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.meltevik.sweetpotato.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Base view model: computeViewModel loads its content on the dispatcher, and stateManager tells
 * the screen whether it is loading, loaded or failed.
 */
abstract class SweetViewModel(
        application: Application,
        protected val savedStateHandle: SavedStateHandle,
        protected val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : AndroidViewModel(application) {

    class StateManager {

        sealed class State {
            object LoadingState : State()
            object Loaded : State()
            class Error(val throwable: Throwable) : State()
        }

        /** Set on the main thread. */
        val state = MutableLiveData<State>()

        val loadingViewVisibility: LiveData<Int> = state.map { if (it is State.LoadingState) View.VISIBLE else View.GONE }

        /** The loading and error container is shown until the content is loaded. */
        val errorAndLoadingViewVisibility: LiveData<Int> = state.map { if (it is State.Loaded) View.GONE else View.VISIBLE }

        /** A string resource, shown by the error view. */
        val errorMessage = MutableLiveData(R.string.sweet_potato_error)
    }

    val stateManager = StateManager()

    private var refreshJob: Job? = null

    /**
     * Loads the content; runs on the dispatcher. A throw puts the view model in the Error state.
     */
    abstract suspend fun computeViewModel()

    /**
     * Runs computeViewModel (again, when force is true or the last run failed) and then onRefreshed,
     * if it succeeded. Called on the main thread.
     */
    fun refreshViewModel(force: Boolean, onRefreshed: (() -> Unit)? = null) {
        val current = stateManager.state.value
        if (!force && current != null && current !is StateManager.State.Error) return
        refreshJob?.cancel()
        stateManager.state.value = StateManager.State.LoadingState
        refreshJob = viewModelScope.launch {
            try {
                withContext(dispatcher) { computeViewModel() }
                stateManager.state.value = StateManager.State.Loaded
                onRefreshed?.invoke()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Timber.w(e, "Cannot compute ${this@SweetViewModel::class.java.simpleName}")
                stateManager.state.value = StateManager.State.Error(e)
            }
        }
    }
}
