// Stand-in for the rd library's fault raised by the other side of a call.
package com.jetbrains.rd.util.reactive

class RdFault(val reasonMessage: String) : Exception(reasonMessage)
