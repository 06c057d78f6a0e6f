// Stand-in for the platform's new-UI switch (read from the "ide.experimental.ui" system property, on by default).
package com.intellij.ui

object ExperimentalUI {
  @JvmStatic fun isNewUI(): Boolean = System.getProperty("ide.experimental.ui", "true").toBoolean()
}
