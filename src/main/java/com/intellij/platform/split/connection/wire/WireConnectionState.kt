/*
 * Lifecycle of a wire connection, held in WireProtocol's connection state property.
 */
package com.intellij.platform.split.connection.wire

enum class WireConnectionState { NOT_CONNECTED, CONNECTING, CONNECTED, DISCONNECTED }
