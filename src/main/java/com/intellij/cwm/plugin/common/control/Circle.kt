/*
 * Lists how a user circle is drawn: plain, followed, or full sync.
 */
package com.intellij.cwm.plugin.common.control

object Circle {
  enum class CircleState { NORMAL, FOLLOWED, FULL_SYNC }
}
