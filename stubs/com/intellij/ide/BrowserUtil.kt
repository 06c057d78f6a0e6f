// Stand-in for the platform's browser launcher: records the URLs it was asked to open.
package com.intellij.ide

object BrowserUtil {
  val opened = java.util.concurrent.CopyOnWriteArrayList<String>()

  @JvmStatic fun browse(url: String) { opened.add(url) }
}
