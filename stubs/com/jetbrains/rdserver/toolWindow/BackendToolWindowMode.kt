// Stand-in for the host's mode of a tool window for guests.
package com.jetbrains.rdserver.toolWindow

enum class BackendToolWindowMode(val isUnsupported: Boolean) { SHARED(false), UNSUPPORTED(true) }
