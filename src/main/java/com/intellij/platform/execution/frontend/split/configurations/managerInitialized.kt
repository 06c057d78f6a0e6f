package com.intellij.platform.execution.frontend.split.configurations

import com.intellij.openapi.util.Key
import kotlinx.coroutines.CompletableDeferred
import java.util.concurrent.ConcurrentHashMap

private val initializedByKey = ConcurrentHashMap<Key<Boolean>, CompletableDeferred<Unit>>()

/** Completed once a manager that marks itself with [key] has initialized. */
internal fun managerInitializedMapForKey(key: Key<Boolean>): CompletableDeferred<Unit> =
  initializedByKey.computeIfAbsent(key) { CompletableDeferred() }

internal suspend fun CompletableDeferred<Unit>.awaitInitialized() = await()
