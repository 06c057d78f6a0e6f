// Stand-in for the remote-development client's project session.
package com.jetbrains.rdclient.client

import com.intellij.openapi.project.Project

class FrontendProjectSession(val project: Project)
