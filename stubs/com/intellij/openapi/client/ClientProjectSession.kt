// Stand-in for the platform's per-project client session.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.project.Project

open class ClientProjectSession(val project: Project, override val clientId: ClientId) : ClientSession
