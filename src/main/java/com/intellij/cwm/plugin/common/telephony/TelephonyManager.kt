package com.intellij.cwm.plugin.common.telephony

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project

// The call of the session; no call service is connected here, so joining is not offered
@Service(Service.Level.PROJECT)
class TelephonyManager {
  fun canJoinCall(): Boolean = false

  companion object {
    fun getInstance(project: Project): TelephonyManager = project.service()
  }
}
