// Stand-in for the remote-development client's protocol of a project session.
package com.jetbrains.rdclient.client

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rdclient.services.IdeBackend

val FrontendProjectSession.protocolModel: IProtocol get() = IdeBackend.getInstance(project).protocol
