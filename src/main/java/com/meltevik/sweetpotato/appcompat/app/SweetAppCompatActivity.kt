package com.meltevik.sweetpotato.appcompat.app

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Base activity: its aggregate comes from SweetActivityController (during super.onCreate, after
 * the redirector), then its view binding becomes the content view, the aggregate sets up the action
 * bar and the fragment, and onRetrieveModel runs.
 */
abstract class SweetAppCompatActivity<A : SweetActivityAggregate, B : ViewBinding> : AppCompatActivity() {

    protected lateinit var aggregate: A
        private set

    abstract fun inflateViewBinding(): B

    /**
     * Loads what the activity needs; runs in lifecycleScope off the main thread once the view is set up
     * (the splash blocks in it until the sign-in session has fetched its configuration).
     */
    open suspend fun onRetrieveModel() {}

    @Suppress("UNCHECKED_CAST")
    internal fun attachAggregate(aggregate: SweetActivityAggregate) {
        this.aggregate = aggregate as A
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(inflateViewBinding().root)
        aggregate.onCreate(savedInstanceState)
        lifecycleScope.launch(Dispatchers.IO) { onRetrieveModel() }
    }

    override fun onSupportNavigateUp(): Boolean = aggregate.onSupportNavigateUp()
}
