// Stand-in for the QUIC library binding's receive-info structure.
package com.jetbrains.quiche.stubs

import com.sun.jna.Pointer

@Suppress("ClassName")
class quiche_recv_info(val from: Pointer?, val from_len: Int, val to: Pointer?, val to_len: Int)
