// Stand-in for the remote-development protocol's base of source positions.
package com.jetbrains.rd.ide.model

abstract class SourcePositionBase
