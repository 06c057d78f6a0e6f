// Stand-in for the platform's editor tabs component.
package com.intellij.ui.tabs.impl

open class JBEditorTabs : JBTabsImpl()
