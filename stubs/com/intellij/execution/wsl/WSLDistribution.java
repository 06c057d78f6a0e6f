// Stand-in for the platform's WSL distribution: runs a command in it through wsl.exe.
package com.intellij.execution.wsl;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.CapturingProcessHandler;
import com.intellij.execution.process.ProcessOutput;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class WSLDistribution {
  private final String myId;

  public WSLDistribution(String id) { myId = id; }

  /** A Windows drive path as the distribution mounts it (C:\a -> /mnt/c/a); null for other paths. */
  public String getWslPath(Path windowsPath) {
    String path = windowsPath.toString();
    if (path.length() < 2 || path.charAt(1) != ':') return null;
    return "/mnt/" + Character.toLowerCase(path.charAt(0)) + path.substring(2).replace('\\', '/');
  }

  public ProcessOutput executeOnWsl(int timeout, String... command) throws ExecutionException {
    List<String> line = new ArrayList<>(List.of("wsl.exe", "-d", myId, "--exec"));
    line.addAll(List.of(command));
    return new CapturingProcessHandler(new GeneralCommandLine(line)).runProcess();
  }
}
