// Stand-in for the station comms library's REST handler.
package com.intellij.station.comms.common.netty.rest

open class RestClientHandler
