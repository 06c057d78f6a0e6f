// Stand-in for the lobby server client library: the lobby server is not rebuilt, so no session link is made.
package com.jetbrains.codeWithMe.lobby

import java.util.concurrent.CompletableFuture

class LobbyClient(val serverUrl: String) {
  fun listen(joinLinkName: String, port: Int) {}

  fun createSessionJoinLink(): CompletableFuture<String> =
    CompletableFuture.failedFuture(UnsupportedOperationException("no lobby server at $serverUrl"))
}
