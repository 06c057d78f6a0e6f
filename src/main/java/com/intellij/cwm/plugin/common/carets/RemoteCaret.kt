/*
 * Pairs a user with a caret offset; the wrapper reads the name from that user.
 */
package com.intellij.cwm.plugin.common.carets

import com.jetbrains.codeWithMe.model.RdUserModel

class RemoteCaret(val data: RemoteCaretData) {
  val userName: String get() = data.user.name
}

class RemoteCaretData(val user: RdUserModel, val offset: Int)
