/*
 * Maps an on or off setting to its integer value.
 */
package com.welvera.settings

enum class BinarySettingsProperty(val state: Int) {
    ON(1),
    OFF(0)
}
