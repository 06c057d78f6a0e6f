// Stand-in for the remote-development client's project session of a project.
package com.jetbrains.rdclient.client

import com.intellij.openapi.project.Project

val Project.frontendProjectSession: FrontendProjectSession get() = FrontendProjectSession(this)
