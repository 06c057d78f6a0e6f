// Stand-in for the thin client's unattended-host control: the session a guest may administer.
package com.jetbrains.thinclient.unattendedHost

import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal

class ThinClientUnattendedHostControlHost {
  val session = Property<ControlSession?>(null)

  class ControlSession(val model: ControlModel)
  class ControlModel { val session = Property<UnattendedSession?>(null) }
  class UnattendedSession { val kick = Signal<RdUserId>() }

  companion object {
    private val instance = ThinClientUnattendedHostControlHost()
    @JvmStatic fun getInstance() = instance
  }
}
