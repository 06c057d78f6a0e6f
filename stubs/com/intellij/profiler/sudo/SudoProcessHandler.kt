// Stand-in for the profiler core's privileged process handler: the command it is to run.
package com.intellij.profiler.sudo

import com.intellij.execution.configurations.GeneralCommandLine

class SudoProcessHandler(val commandLine: GeneralCommandLine, val timeoutInMilliseconds: Int)
