// Stand-in for the remote-development protocol's empty argument of a children request.
package com.jetbrains.rd.ide.model

class ComputeChildrenEmptyArg
