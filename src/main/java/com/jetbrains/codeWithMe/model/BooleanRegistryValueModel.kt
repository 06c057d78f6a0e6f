/*
 * A registry key paired with the boolean value to set for it.
 */
package com.jetbrains.codeWithMe.model

data class BooleanRegistryValueModel(val key: String, val value: Boolean)
