// Stand-in for the remote-development protocol's run tab layout model.
package com.jetbrains.rd.ide.model

class RunnerLayoutUiModel
