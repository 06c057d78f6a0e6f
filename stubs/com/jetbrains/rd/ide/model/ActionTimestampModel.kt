// Stand-in for the remote-development protocol's base of models sent along with an action.
package com.jetbrains.rd.ide.model

abstract class ActionTimestampModel
