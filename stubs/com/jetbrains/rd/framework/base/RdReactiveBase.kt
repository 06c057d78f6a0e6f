// Stand-in for the rd library's reactive entity: tells whether the change being delivered was made on this side.
package com.jetbrains.rd.framework.base

abstract class RdReactiveBase {
  var isLocalChange = false
    private set

  protected fun <T> localChange(action: () -> T): T {
    isLocalChange = true
    try {
      return action()
    }
    finally {
      isLocalChange = false
    }
  }
}
