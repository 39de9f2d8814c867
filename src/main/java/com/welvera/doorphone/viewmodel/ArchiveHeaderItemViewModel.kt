package com.welvera.doorphone.viewmodel

/**
 * This class is used as view model for the image memory headers
 */
data class ArchiveHeaderItemViewModel(val label: String, val isDate: Boolean)
