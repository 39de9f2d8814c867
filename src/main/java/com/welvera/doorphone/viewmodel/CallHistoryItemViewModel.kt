/*
 * Wraps a call history entry with edit, delete and image-memory-access flags; equality compares
 * all four values.
 */
package com.welvera.doorphone.viewmodel

import com.welvera.CallHistory

data class CallHistoryItemViewModel(val call: CallHistory,
                                    val isInEditMode: Boolean,
                                    val isInDeleteMode: Boolean,
                                    val imageMemoryAccess: Boolean)
