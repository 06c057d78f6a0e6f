// Stand-in for the remote-development protocol's build model.
package com.jetbrains.rd.ide.model

class ThinClientBuildModel
