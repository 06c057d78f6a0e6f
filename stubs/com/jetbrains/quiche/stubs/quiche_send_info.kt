// Stand-in for the QUIC library binding's send-info structure.
package com.jetbrains.quiche.stubs

import com.sun.jna.Pointer

@Suppress("ClassName")
class quiche_send_info(val pointer: Pointer?)
