/*
 * Lets code wait until a project-level manager has loaded its state. One deferred per marker key
 * is kept in the project's user data, and the run manager's listener completes the deferred for
 * its own key.
 */
package com.intellij.platform.execution.frontend.split.configurations

import com.intellij.execution.RunManager
import com.intellij.execution.RunManagerListener
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.getOrCreateUserData
import kotlinx.coroutines.CompletableDeferred
import java.util.concurrent.ConcurrentHashMap

/**
 * Per-project map from marker key to its deferred, created on first use; computeIfAbsent gives
 * waiters and the completer the same deferred whichever calls first.
 */
private val INITIALIZED_BY_KEY = Key.create<ConcurrentHashMap<Key<Boolean>, CompletableDeferred<Unit>>>("managerInitializedByKey")

/** Completed once the project's manager that marks itself with [key] has initialized. */
internal fun managerInitialized(project: Project, key: Key<Boolean>): CompletableDeferred<Unit> =
  project.getOrCreateUserData(INITIALIZED_BY_KEY) { ConcurrentHashMap() }.computeIfAbsent(key) { CompletableDeferred() }

internal suspend fun CompletableDeferred<Unit>.awaitInitialized() = await()

internal class RunManagerInitializedListener(private val project: Project) : RunManagerListener {
  override fun stateLoaded(runManager: RunManager, isFirstLoadState: Boolean) {
    // A repeated state load calls complete again, which has no effect once the deferred is done,
    // so waiters resume only once.
    managerInitialized(project, RunManager.IS_RUN_MANAGER_INITIALIZED).complete(Unit)
  }
}
