/*
 * Lets this package use the state package's ConnectionState by its short name.
 */
package com.intellij.platform.split.connection.wire

typealias ConnectionState = com.intellij.platform.split.connection.state.ConnectionState
