// Stand-in for the remote-development protocol's base of debugger value models.
package com.jetbrains.rd.ide.model

abstract class ValueEntityModelBase
