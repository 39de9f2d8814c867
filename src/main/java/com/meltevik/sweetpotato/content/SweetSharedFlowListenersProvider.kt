package com.meltevik.sweetpotato.content

/**
 * A SweetFragment with several shared-flow listeners.
 */
interface SweetSharedFlowListenersProvider {
    fun getSharedFlowListenersCount(): Int
    fun getSharedFlowListener(index: Int): SweetSharedFlowListener
}
