// Stand-in for the platform's project.
package com.intellij.openapi.project

import com.intellij.openapi.components.ComponentManager

interface Project : ComponentManager {
  val name: String
  val basePath: String?
  val locationHash: String
  val isOpen: Boolean
  val isDefault: Boolean
  val isInitialized: Boolean
}
