// Stand-in for the platform's lifetime-to-disposable bridge.
package com.intellij.openapi.rd

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition

fun Lifetime.createNestedDisposable(debugName: String = "lifetimeToDisposable"): Disposable =
  Disposer.newDisposable(debugName).also { d -> onTermination { Disposer.dispose(d) } }

fun Disposable.defineNestedLifetime(): LifetimeDefinition =
  LifetimeDefinition().also { def -> Disposer.register(this) { def.terminate() } }
