// Stand-in for the platform's process handler that runs a process to its end and captures its output.
package com.intellij.execution.process;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;

public class CapturingProcessHandler extends BaseProcessHandler<Process> {
  public CapturingProcessHandler(GeneralCommandLine commandLine) throws ExecutionException {
    super(commandLine.createProcess(), commandLine.getCommandLineString());
  }

  public ProcessOutput runProcess() {
    CompletableFuture<String> stderr = CompletableFuture.supplyAsync(() -> read(myProcess.getErrorStream()));
    String stdout = read(myProcess.getInputStream());
    try {
      return new ProcessOutput(stdout, stderr.join(), myProcess.waitFor());
    }
    catch (InterruptedException e) {
      myProcess.destroy();
      return new ProcessOutput(stdout, stderr.join(), -1);
    }
  }

  private static String read(InputStream stream) {
    try (stream) {
      // This always decodes as UTF-8, where the platform uses the command line's charset.
      return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      return "";
    }
  }

  @Override
  public void destroyProcess() { myProcess.destroy(); }
}
