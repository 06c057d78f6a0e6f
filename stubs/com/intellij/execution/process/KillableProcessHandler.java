// Stand-in for the platform's process handler that can stop its process softly (SIGINT-like) or kill it.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;

import java.io.IOException;

public class KillableProcessHandler extends BaseProcessHandler<Process> {
  /**
   * This is false by default, whereas the platform handler starts with soft kill on.
   */
  private boolean myShouldKillProcessSoftly;

  public KillableProcessHandler(GeneralCommandLine commandLine) throws ExecutionException {
    super(commandLine.createProcess(), commandLine.getCommandLineString());
  }

  public void setShouldKillProcessSoftly(boolean softKill) { myShouldKillProcessSoftly = softKill; }
  public boolean shouldKillProcessSoftly() { return myShouldKillProcessSoftly; }

  @Override
  public void destroyProcess() {
    if (!myShouldKillProcessSoftly) {
      myProcess.destroyForcibly();
      return;
    }
    try {
      new ProcessBuilder("kill", "-INT", String.valueOf(myProcess.pid())).start().waitFor();
    }
    catch (IOException | InterruptedException e) {
      myProcess.destroy();
    }
  }
}
