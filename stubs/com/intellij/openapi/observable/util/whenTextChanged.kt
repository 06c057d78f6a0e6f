// Stand-in for the platform's text change listener helper.
package com.intellij.openapi.observable.util

import com.intellij.openapi.Disposable
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener
import javax.swing.text.JTextComponent

/**
 * The parentDisposable is ignored here; the platform removes the listener when it is disposed.
 */
fun JTextComponent.whenTextChanged(parentDisposable: Disposable? = null, listener: (DocumentEvent) -> Unit) {
  document.addDocumentListener(object : DocumentListener {
    override fun insertUpdate(e: DocumentEvent) = listener(e)
    override fun removeUpdate(e: DocumentEvent) = listener(e)
    override fun changedUpdate(e: DocumentEvent) = listener(e)
  })
}
