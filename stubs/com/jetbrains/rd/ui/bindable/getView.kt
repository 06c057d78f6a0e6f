// Stand-in for the remote-development UI binding: the view of a control model.
package com.jetbrains.rd.ui.bindable

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime
import javax.swing.JComponent

fun BeControl.getView(lifetime: Lifetime): JComponent = component
