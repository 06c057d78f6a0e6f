// Stand-in for the platform's Logger over java.util.logging.
package com.intellij.openapi.diagnostic

import java.util.logging.Level

open class Logger(private val name: String) {
  private val log = java.util.logging.Logger.getLogger(name)

  open val isDebugEnabled: Boolean get() = log.isLoggable(Level.FINE)
  open val isTraceEnabled: Boolean get() = log.isLoggable(Level.FINEST)
  open fun debug(message: String?) = log.fine(message)
  open fun debug(message: String?, t: Throwable?) = log.log(Level.FINE, message, t)
  open fun debug(t: Throwable?) = log.log(Level.FINE, "", t)
  open fun trace(message: String?) = log.finest(message)
  open fun trace(t: Throwable?) = log.log(Level.FINEST, "", t)
  open fun info(message: String?) = log.info(message)
  open fun info(message: String?, t: Throwable?) = log.log(Level.INFO, message, t)
  open fun warn(message: String?) = log.warning(message)
  open fun warn(message: String?, t: Throwable?) = log.log(Level.WARNING, message, t)
  open fun warn(t: Throwable?) = log.log(Level.WARNING, t?.message ?: "", t)
  open fun error(message: String?) = log.severe(message)
  open fun error(message: String?, t: Throwable?) = log.log(Level.SEVERE, message, t)
  open fun error(t: Throwable?) = log.log(Level.SEVERE, t?.message ?: "", t)
  open fun error(message: String?, vararg details: String) = log.severe(message + details.joinToString(" "))

  companion object {
    @JvmStatic fun getInstance(name: String): Logger = Logger(name)
    @JvmStatic fun getInstance(cls: Class<*>): Logger = Logger("#" + cls.name)
  }
}

inline fun <reified T : Any> logger(): Logger = Logger.getInstance(T::class.java)

@Suppress("UnusedReceiverParameter")
inline fun <reified T : Any> T.thisLogger(): Logger = Logger.getInstance(T::class.java)

inline fun Logger.debug(e: Throwable? = null, lazyMessage: () -> String) {
  if (isDebugEnabled) debug(lazyMessage(), e)
}

inline fun Logger.trace(lazyMessage: () -> String) {
  if (isTraceEnabled) trace(lazyMessage())
}
