// Stand-in for the remote-development protocol's console content type.
package com.jetbrains.rd.ide.model

data class ConsoleContentTypeModel(val name: String)
