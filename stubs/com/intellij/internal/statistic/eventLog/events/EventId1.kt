// Stand-in for the platform's usage statistics event with one field.
package com.intellij.internal.statistic.eventLog.events

import com.intellij.internal.statistic.beans.MetricEvent

class EventId1<T>(val eventId: String, private val field: EventField<T>) {
  fun metric(value: T): MetricEvent = MetricEvent(eventId, mapOf(field.name to field.validate(value)))
}
