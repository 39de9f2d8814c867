package com.meltevik.sweetpotato.fragment.app

/**
 * Marks a fragment whose aggregate is configured by the fragment itself.
 */
interface SweetFragmentConfigurable
