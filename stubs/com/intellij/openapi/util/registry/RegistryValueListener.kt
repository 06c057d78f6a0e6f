// Stand-in for the registry value listener.
package com.intellij.openapi.util.registry

interface RegistryValueListener {
  fun afterValueChanged(value: RegistryValue) {}
}
