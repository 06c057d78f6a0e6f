// Stand-in for the platform's id of a connected client.
package com.intellij.codeWithMe

data class ClientId(val value: String) {
  companion object {
    @JvmStatic val localId = ClientId("Host")
  }
}
