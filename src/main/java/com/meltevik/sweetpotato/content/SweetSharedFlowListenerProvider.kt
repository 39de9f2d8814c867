package com.meltevik.sweetpotato.content

/**
 * A SweetFragment with one shared-flow listener.
 */
interface SweetSharedFlowListenerProvider {
    fun getSweetSharedFlowListener(): SweetSharedFlowListener
}
