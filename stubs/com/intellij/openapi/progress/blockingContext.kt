// Stand-in for the platform's blocking-context bridge: runs the action in place.
package com.intellij.openapi.progress

suspend fun <T> blockingContext(action: () -> T): T = action()
