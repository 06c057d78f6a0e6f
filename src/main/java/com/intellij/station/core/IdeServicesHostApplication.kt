package com.intellij.station.core

import java.util.UUID

object IdeServicesHostApplication {
  private val ideId: String = UUID.randomUUID().toString()

  /** The id of this IDE process among those the station talks to. */
  @JvmStatic
  fun getIdeId(): String = ideId
}
