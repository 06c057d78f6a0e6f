// Stand-in for the platform's Disposer: a parent/child tree of disposables.
package com.intellij.openapi.util

import com.intellij.openapi.Disposable
import java.util.Collections
import java.util.IdentityHashMap

object Disposer {
  private val children = IdentityHashMap<Disposable, MutableList<Disposable>>()
  private val disposed = Collections.newSetFromMap(java.util.WeakHashMap<Disposable, Boolean>())

  @JvmStatic
  fun newDisposable(): Disposable = newDisposable("")

  @JvmStatic
  fun newDisposable(debugName: String): Disposable = object : Disposable {
    override fun dispose() {}
    override fun toString() = debugName
  }

  @JvmStatic
  fun newDisposable(parent: Disposable): Disposable = newDisposable().also { register(parent, it) }

  @JvmStatic
  fun register(parent: Disposable, child: Disposable) {
    synchronized(this) {
      // A disposed parent disposes the new child at once here; the platform throws
      // IncorrectOperationException instead.
      if (isDisposed(parent)) { dispose(child); return }
      children.getOrPut(parent) { mutableListOf() }.add(child)
    }
  }

  @JvmStatic
  fun isDisposed(disposable: Disposable): Boolean = synchronized(this) { disposable in disposed }

  @JvmStatic
  fun dispose(disposable: Disposable) {
    val kids = synchronized(this) {
      if (!disposed.add(disposable)) return
      children.remove(disposable).orEmpty()
    }
    kids.asReversed().forEach { dispose(it) }
    synchronized(this) { children.values.forEach { it.remove(disposable) } }
    disposable.dispose()
  }
}
