// Stand-in for the remote-development protocol's icon model.
package com.jetbrains.rd.ide.model

data class IconModel(val id: String)
