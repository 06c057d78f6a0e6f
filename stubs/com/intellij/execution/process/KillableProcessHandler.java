// Stand-in for the platform's process handler that can stop its process softly (SIGINT-like) or kill it.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;

public class KillableProcessHandler extends BaseProcessHandler<Process> {
  private boolean myShouldKillProcessSoftly;

  public KillableProcessHandler(GeneralCommandLine commandLine) throws ExecutionException {
    super(commandLine.createProcess(), commandLine.getCommandLineString());
  }

  public void setShouldKillProcessSoftly(boolean softKill) { myShouldKillProcessSoftly = softKill; }
  public boolean shouldKillProcessSoftly() { return myShouldKillProcessSoftly; }

  @Override
  public void destroyProcess() {
    if (myShouldKillProcessSoftly) myProcess.destroy(); else myProcess.destroyForcibly();
  }
}
