// Stand-in for the platform's usage statistics metric: an event id with its field values.
package com.intellij.internal.statistic.beans

data class MetricEvent(val eventId: String, val data: Map<String, Any?>)
