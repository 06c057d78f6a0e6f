// Stand-in for the platform's process handler.
package com.intellij.execution.process;

import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolderBase;

public abstract class ProcessHandler {
  private final UserDataHolderBase myUserData = new UserDataHolderBase();

  public <T> T getUserData(Key<T> key) { return myUserData.getUserData(key); }

  public <T> void putUserData(Key<T> key, T value) { myUserData.putUserData(key, value); }

  public abstract void destroyProcess();

  public abstract boolean isProcessTerminated();
}
