/*
 * Pairs an image memory with its selection, edit-mode and column state.
 */
package com.welvera.doorphone.viewmodel

import com.welvera.ImageMemory

data class ArchiveMediaItemViewModel(val imageMemory: ImageMemory, val isSelected: Boolean, val isInEditMode: Boolean, val column: Int)
