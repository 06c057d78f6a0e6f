// Stand-in for the JavaScript plug-in's language service command queue.
package com.intellij.lang.javascript.service;

import com.intellij.openapi.diagnostic.Logger;

public interface JSLanguageServiceQueue {
  final class Holder {
    public static final Logger LOGGER = Logger.getInstance(JSLanguageServiceQueue.class);
  }
}
