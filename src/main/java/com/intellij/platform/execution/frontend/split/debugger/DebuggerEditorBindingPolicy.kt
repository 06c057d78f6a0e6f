/*
 * Answers YES to binding an editor to a text control only when ThinClientEditorsProviderBase
 * reports a provider kind for its document, and UNSURE, never NO, otherwise.
 */
package com.intellij.platform.execution.frontend.split.debugger

import com.intellij.openapi.editor.Editor
import com.intellij.util.ThreeState
import com.jetbrains.rdclient.editors.FrontendTextControlBindingPolicy

internal class DebuggerEditorBindingPolicy : FrontendTextControlBindingPolicy {
  override fun shouldBind(editor: Editor): ThreeState {
    return if (ThinClientEditorsProviderBase.getProviderKind(editor.document) != null) {
      ThreeState.YES
    } else {
      ThreeState.UNSURE
    }
  }
}
