// Stand-in for the platform's application holder.
package com.intellij.openapi.application

object ApplicationManager {
  @Volatile private var application: Application? = null

  /**
   * Throws if unset; platform returns null.
   */
  @JvmStatic fun getApplication(): Application = application ?: error("the application is not booted")

  @JvmStatic fun setApplication(app: Application?) { application = app }
}
