// Stand-in for the platform's description of a running OS process.
package com.intellij.execution.process;

public final class ProcessInfo {
  private final int myPid;
  private final String myCommandLine;
  private final String myExecutableName;

  public ProcessInfo(int pid, String commandLine, String executableName) {
    myPid = pid;
    myCommandLine = commandLine;
    myExecutableName = executableName;
  }

  public int getPid() { return myPid; }
  public String getCommandLine() { return myCommandLine; }
  public String getExecutableName() { return myExecutableName; }
}
