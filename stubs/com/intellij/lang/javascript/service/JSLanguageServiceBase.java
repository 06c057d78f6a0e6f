// Stand-in for the JavaScript plug-in's language service base that sends commands to the server process.
package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand;

import java.util.concurrent.CompletableFuture;

public abstract class JSLanguageServiceBase implements JSLanguageService {
  public abstract CompletableFuture<?> sendCommand(JSLanguageServiceSimpleCommand command);
}
