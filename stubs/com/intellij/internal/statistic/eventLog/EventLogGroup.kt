// Stand-in for the platform's usage statistics event group.
package com.intellij.internal.statistic.eventLog

import com.intellij.internal.statistic.eventLog.events.EventField
import com.intellij.internal.statistic.eventLog.events.EventId1

class EventLogGroup(val id: String, val version: Int) {
  val events = mutableListOf<String>()

  fun <T> registerEvent(eventId: String, field: EventField<T>): EventId1<T> = EventId1(eventId, field).also { events.add(eventId) }
}
