// Stand-in for the remote-development UI's icon conversion: a blank icon.
package com.jetbrains.rd.ui.icons

import com.jetbrains.rd.ide.model.IconModel
import javax.swing.Icon
import javax.swing.ImageIcon

fun fromModel(model: IconModel): Icon = ImageIcon()

@JvmName("iconFromModel")
fun IconModel.fromModel(): Icon = fromModel(this)
