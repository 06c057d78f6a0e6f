// Stand-in for the platform's queued update: runs once, merged with others of an equal id.
package com.intellij.util.ui.update

abstract class Update(val id: Any) : Runnable {
  companion object {
    @JvmStatic fun create(id: Any, runnable: Runnable): Update = object : Update(id) {
      override fun run() = runnable.run()
    }
  }
}
