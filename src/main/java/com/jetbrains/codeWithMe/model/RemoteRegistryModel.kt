/*
 * A protocol extension with one signal that sets boolean registry values; getOrCreateExtension
 * gives each protocol a single model.
 */
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.reactive.Signal

class RemoteRegistryModel {
  val setBooleanValue = Signal<BooleanRegistryValueModel>()
}

val IProtocol.remoteRegistryModel: RemoteRegistryModel
  get() = getOrCreateExtension(RemoteRegistryModel::class) { RemoteRegistryModel() }
