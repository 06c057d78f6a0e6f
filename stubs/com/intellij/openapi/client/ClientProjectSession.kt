// Stand-in for the platform's per-project client session, with a lifetime that ends when the session is removed.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

open class ClientProjectSession(val project: Project, override val clientId: ClientId) : ClientSession {
  val lifetime = LifetimeDefinition()
}
