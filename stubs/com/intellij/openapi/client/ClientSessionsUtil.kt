// Stand-in for the platform's client session lookup: the local session only.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.Application

object ClientSessionsUtil {
  private val local = ClientAppSession(ClientId.localId)

  @JvmStatic fun getCurrentSession(application: Application): ClientAppSession = local
}
