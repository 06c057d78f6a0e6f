package com.intellij.platform.split.connection.controlCenterTab

import com.intellij.platform.split.connection.controlCenterTab.state.ConnectionConfigDurationStateProperty
import kotlin.time.Duration

/**
 * Returns half of [this] full delay.
 */
fun Duration.toTransportDelay() = this / 2

/**
 * @see toTransportDelay
 */
fun ConnectionConfigDurationStateProperty.toTransportDelay() = toKotlinDuration().toTransportDelay()
