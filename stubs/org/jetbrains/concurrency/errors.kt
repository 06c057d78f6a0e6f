// Stand-in for the platform's promise error logging.
package org.jetbrains.concurrency

import com.intellij.openapi.diagnostic.Logger

fun Logger.errorIfNotMessage(e: Throwable) = error(e)
