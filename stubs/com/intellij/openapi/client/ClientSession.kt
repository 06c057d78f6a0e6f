// Stand-in for the platform's client session.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId

interface ClientSession {
  val clientId: ClientId
  val isLocal: Boolean get() = clientId == ClientId.localId
  val isGuest: Boolean get() = !isLocal
}
