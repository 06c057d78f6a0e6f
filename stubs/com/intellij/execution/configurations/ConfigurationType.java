// Stand-in for the platform's run configuration type.
package com.intellij.execution.configurations;

import com.intellij.openapi.extensions.ExtensionPointName;

import javax.swing.Icon;

public interface ConfigurationType {
  ExtensionPointName<ConfigurationType> CONFIGURATION_TYPE_EP = ExtensionPointName.create("com.intellij.configurationType");

  String getId();

  /**
   * The platform's interface gives no default here.
   */
  default Icon getIcon() { return null; }
}
