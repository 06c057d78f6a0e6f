package com.intellij.platform.split.connection.controlCenterTab.property

import com.jetbrains.rd.util.lifetime.Lifetime
import kotlin.time.Duration
import kotlin.time.DurationUnit

object ConnectionPropertyFactory {
  /** A named duration setting that starts at zero. */
  fun createDurationProperty(
    lifetime: Lifetime,
    name: String,
    unit: DurationUnit = DurationUnit.MILLISECONDS,
    onChange: (DurationEntry) -> Unit,
  ): ConnectionConfigDurationProperty = ConnectionConfigDurationProperty(lifetime, name, Duration.ZERO, unit, onChange)

  /** A duration setting that starts at [default], shown in milliseconds. */
  fun createDurationProperty(
    lifetime: Lifetime,
    default: Duration,
    onChange: (DurationEntry) -> Unit,
  ): ConnectionConfigDurationProperty = ConnectionConfigDurationProperty(lifetime, "", default, DurationUnit.MILLISECONDS, onChange)
}
