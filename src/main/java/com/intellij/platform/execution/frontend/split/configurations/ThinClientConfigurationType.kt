/*
 * Exposes a back-end configuration type to the run manager, with its id and icon read from the
 * type model.
 */
package com.intellij.platform.execution.frontend.split.configurations

import com.intellij.execution.configurations.ConfigurationType
import com.jetbrains.codeWithMe.model.ConfigurationTypeModel
import com.jetbrains.rd.ui.icons.fromModel
import javax.swing.Icon

/** A configuration type of the back end. */
class ThinClientConfigurationType(val model: ConfigurationTypeModel) : ConfigurationType {
  override fun getId(): String = model.id

  /**
   * When the model has no icon, the type has none.
   */
  override fun getIcon(): Icon? = model.icon?.let { fromModel(it) }
}
