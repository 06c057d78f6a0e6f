// Stand-in for the back end's wait for the protocol's document patch engine (nothing to wait for without a client).
package com.jetbrains.rdserver.requests

suspend fun awaitPatchEngine() {}
