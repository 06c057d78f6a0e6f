// Stand-in for the platform's tabs component.
package com.intellij.ui.tabs.impl

import javax.swing.JComponent

open class JBTabsImpl : JComponent() {
  var borderThickness: Int = 1
}
