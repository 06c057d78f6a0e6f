/*
 * Channel binding status; anything but ACTIVE makes a channel need a refresh.
 */
package com.intellij.platform.split.connection.network.turn.data

enum class ChannelState { INACTIVE, ACTIVE }
