// Stand-in for the remote-development protocol's UI control model: the component it shows.
package com.jetbrains.ide.model.uiautomation

import javax.swing.JComponent

open class BeControl(val component: JComponent)
