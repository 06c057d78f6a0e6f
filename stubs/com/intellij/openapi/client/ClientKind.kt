// Stand-in for the platform's client kind.
package com.intellij.openapi.client

enum class ClientKind { LOCAL, CONTROLLER, GUEST, REMOTE, ALL }
