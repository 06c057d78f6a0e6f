/*
 * Stores a duration as a mutable count and unit; built from a Duration it keeps whole
 * milliseconds, so 1.9 ms becomes 1.
 */
package com.intellij.platform.split.connection.controlCenterTab.state

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * A stored duration setting.
 */
class ConnectionConfigDurationStateProperty(var value: Long = 0L, var unit: DurationUnit = DurationUnit.MILLISECONDS) {
  constructor(duration: Duration) : this(duration.inWholeMilliseconds)

  fun toKotlinDuration(): Duration = value.toDuration(unit)
}
