// Stand-in for the platform's application-level session of a client.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId

open class ClientAppSession(val clientId: ClientId)
