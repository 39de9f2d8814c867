package com.meltevik.elcomaccess.core

import com.lokalise.sdk.Lokalise
import com.meltevik.elcomaccess.core.app.ElcomAccessConnectivityListener
import com.meltevik.elcomaccess.core.app.ElcomAccessInterceptor
import com.meltevik.sweetpotato.app.SweetActivityController
import com.meltevik.sweetpotato.app.SweetApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.module.Module

/**
 * Base application: starts Koin with getModules and Lokalise (Firebase starts by itself), runs
 * onCreateCustom, then follows the activities with ElcomAccessInterceptor and listens to the connectivity.
 */
abstract class BaseElcomAccessApplication : SweetApplication() {

    abstract fun getModules(): List<Module>

    open fun getActivityRedirector(): SweetActivityController.Redirector? = null

    open fun onCreateCustom() {}

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@BaseElcomAccessApplication)
            modules(getModules())
        }
        Lokalise.init(this, "YOUR_LOKALISE_SDK_TOKEN", "YOUR_LOKALISE_PROJECT_ID")
        onCreateCustom()
        registerActivityController(SweetActivityController(ElcomAccessInterceptor(), getActivityRedirector()))
        ElcomAccessConnectivityListener(this).register()
    }
}
