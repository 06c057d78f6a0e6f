// Stand-in for the platform's execution failure.
package com.intellij.execution;

public class ExecutionException extends Exception {
  public ExecutionException(String message) { super(message); }

  public ExecutionException(String message, Throwable cause) { super(message, cause); }

  public ExecutionException(Throwable cause) { super(cause); }
}
