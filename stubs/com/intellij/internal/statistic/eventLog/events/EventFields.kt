// Stand-in for the platform's usage statistics field factory.
package com.intellij.internal.statistic.eventLog.events

object EventFields {
  @JvmStatic
  fun String(name: String, allowedValues: List<String>): EventField<String> = EventField(name, allowedValues)
}
