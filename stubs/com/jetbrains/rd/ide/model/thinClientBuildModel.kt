// Stand-in for the remote-development protocol's build model extension.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol

val IProtocol.thinClientBuildModel: ThinClientBuildModel
  get() = getOrCreateExtension(ThinClientBuildModel::class) { ThinClientBuildModel() }
