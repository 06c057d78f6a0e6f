// Stand-in for the remote-development protocol's description of an action registered on the back end.
package com.jetbrains.rd.ide.model

data class ActionRegistrationModel(val id: String)
