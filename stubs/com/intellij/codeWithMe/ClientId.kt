// Stand-in for the platform's id of a connected client: who (host or a guest) the current code runs for.
package com.intellij.codeWithMe

data class ClientId(val value: String) {
  companion object {
    private val currentId = ThreadLocal<ClientId?>()

    @JvmStatic val localId: ClientId = ClientId("Host")
    @JvmStatic val current: ClientId get() = currentId.get() ?: localId
    @JvmStatic val currentOrNull: ClientId? get() = currentId.get()
    @JvmStatic val isCurrentlyUnderLocalId: Boolean get() = current == localId

    @JvmStatic fun <T> withClientId(clientId: ClientId?, action: () -> T): T {
      val old = currentId.get()
      currentId.set(clientId)
      try { return action() } finally { currentId.set(old) }
    }
  }
}
