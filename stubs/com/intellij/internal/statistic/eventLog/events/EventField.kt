// Stand-in for the platform's usage statistics event field; a value outside the allowed ones is rejected.
package com.intellij.internal.statistic.eventLog.events

open class EventField<T>(val name: String, val allowedValues: List<T>?) {
  fun validate(value: T): T = value.also { require(allowedValues == null || it in allowedValues) { "$it is not allowed in $name" } }
}
