package com.meltevik.sweetpotato.appcompat.app

import com.meltevik.sweetpotato.fragment.app.SweetFragment
import kotlin.reflect.KClass

/**
 * An activity that hosts one fragment: its class and the id of the container it goes in.
 */
interface SweetActivityConfigurable {
    fun fragmentPlaceholderId(): Int?
    fun fragmentClass(): KClass<out SweetFragment<*, *, *>>
}
