/*
 * Wraps a client id string; toString returns exactly that string, nothing added.
 */
package com.jetbrains.codeWithMe.model

data class RdUserId(val clientIdValue: String) {
  override fun toString() = clientIdValue
}
