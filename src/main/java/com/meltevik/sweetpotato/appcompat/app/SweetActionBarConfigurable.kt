package com.meltevik.sweetpotato.appcompat.app

/**
 * How the action bar of an activity behaves.
 */
interface SweetActionBarConfigurable {

    enum class ActionBarBehavior {
        /** The action bar as the theme gives it. */
        Default,
        /** An Up arrow that acts as back. */
        Up
    }

    fun actionBarBehavior(): ActionBarBehavior = ActionBarBehavior.Default
}
