/*
 * Keeps a duration setting as two reactive parts, the number text and the unit, both seeded from
 * the default. The init block subscribes onChange to both parts, so a change of either one reports
 * the combined entry.
 */
package com.intellij.platform.split.connection.controlCenterTab.property

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import kotlin.time.Duration
import kotlin.time.DurationUnit

/**
 * A duration setting edited as a number text ([value]) and a [unit]; every change goes to the subscribers.
 */
class ConnectionConfigDurationProperty(
  lifetime: Lifetime,
  name: String,
  default: Duration,
  defaultUnit: DurationUnit,
  onChange: (DurationEntry) -> Unit,
) : ConnectionConfigProperty<Duration>(name, default) {
  /**
   * The default is written in the default unit with any fraction dropped: 1.5 seconds in
   * MILLISECONDS gives "1500", and in SECONDS gives "1".
   */
  private val defaultEntry = DurationEntry(default.toLong(defaultUnit).toString(), defaultUnit)
  val value = Property(defaultEntry.value)
  val unit = Property(defaultUnit)

  val entry: DurationEntry
    get() = DurationEntry(value.value, unit.value)

  override val isDefault: Boolean
    get() = entry.toKotlinDurationOrNull() == default

  override fun reset() {
    value.set(defaultEntry.value)
    unit.set(defaultEntry.unit)
  }

  fun subscribeOnChange(lifetime: Lifetime, handler: (DurationEntry) -> Unit) {
    value.change.advise(lifetime) { handler(entry) }
    unit.change.advise(lifetime) { handler(entry) }
  }

  init {
    subscribeOnChange(lifetime, onChange)
  }
}
