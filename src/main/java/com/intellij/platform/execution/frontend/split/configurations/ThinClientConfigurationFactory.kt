package com.intellij.platform.execution.frontend.split.configurations

import com.intellij.execution.configurations.ConfigurationFactory
import com.jetbrains.codeWithMe.model.ConfigurationFactoryModel

/** A configuration factory of the back end, under its type. */
class ThinClientConfigurationFactory(type: ThinClientConfigurationType, val model: ConfigurationFactoryModel) : ConfigurationFactory(type)
