package com.intellij.platform.split.connection.controlCenterTab.property

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * A duration as typed in the widget: a number text and its unit.
 */
data class DurationEntry(val value: String, val unit: DurationUnit) {
  fun toKotlinDurationOrNull(): Duration? = value.trim().toLongOrNull()?.toDuration(unit)
}
