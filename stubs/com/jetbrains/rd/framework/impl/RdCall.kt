// Stand-in for the rd library's call: the other side's handler answers each request in place.
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.framework.IRdTask
import com.jetbrains.rd.framework.RdTaskResult
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.RdFault

class RdCall<TReq, TRes> {
  private var handler: ((TReq) -> TRes)? = null

  val isBound: Boolean get() = handler != null

  fun set(handler: (TReq) -> TRes) {
    this.handler = handler
  }

  fun start(lifetime: Lifetime, request: TReq): IRdTask<TRes> {
    // Fails here when no handler is set, while rd sends the request to the other side and waits.
    val handler = handler ?: error("call is not bound")
    val outcome: RdTaskResult<TRes> = when {
      lifetime.isNotAlive -> RdTaskResult.Cancelled()
      else -> try {
        RdTaskResult.Success(handler(request))
      }
      catch (e: RdFault) {
        RdTaskResult.Fault(e)
      }
      catch (e: Exception) {
        RdTaskResult.Fault(RdFault(e.message ?: e.toString()))
      }
    }
    return object : IRdTask<TRes> {
      override val result = OptProperty(outcome)
    }
  }
}
