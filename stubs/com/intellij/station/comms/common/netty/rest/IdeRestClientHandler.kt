// Stand-in for the station comms library's REST handler of one IDE.
package com.intellij.station.comms.common.netty.rest

class IdeRestClientHandler(val ideId: String) : RestClientHandler()
