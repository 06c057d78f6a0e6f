// Stand-in for the platform's data manager.
package com.intellij.ide

import com.intellij.openapi.actionSystem.DataContext
import java.awt.Component

open class DataManager {
  /**
   * Always empty, unlike the platform's.
   */
  open fun getDataContext(component: Component?): DataContext = DataContext.EMPTY_CONTEXT

  companion object {
    private val instance = DataManager()
    @JvmStatic fun getInstance(): DataManager = instance
  }
}
