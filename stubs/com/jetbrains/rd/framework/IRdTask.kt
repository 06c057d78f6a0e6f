// Stand-in for the rd library's running call: its result once there is one.
package com.jetbrains.rd.framework

import com.jetbrains.rd.util.reactive.OptProperty

interface IRdTask<T> {
  val result: OptProperty<RdTaskResult<T>>
}
