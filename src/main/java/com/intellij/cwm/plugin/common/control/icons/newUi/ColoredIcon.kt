/*
 * An icon whose color can be set or cleared.
 */
package com.intellij.cwm.plugin.common.control.icons.newUi

import java.awt.Color
import javax.swing.Icon

interface ColoredIcon : Icon {
  var color: Color?
}
