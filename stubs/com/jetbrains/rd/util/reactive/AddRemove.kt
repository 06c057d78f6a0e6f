// Stand-in for the rd library's add/remove kind.
package com.jetbrains.rd.util.reactive

enum class AddRemove { Add, Remove }
