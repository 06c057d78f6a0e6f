/*
 * A single QuicheLibrary instance, created when the object first loads.
 */
package com.intellij.platform.split.connection.network.quic

import com.jetbrains.quiche.stubs.QuicheLibrary

object Quiche {
  val library: QuicheLibrary = QuicheLibrary()
}
