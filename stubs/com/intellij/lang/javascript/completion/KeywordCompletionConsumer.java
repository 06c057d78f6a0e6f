// Stand-in for the JavaScript plug-in's keyword consumer.
package com.intellij.lang.javascript.completion;

public interface KeywordCompletionConsumer {
  void consume(JSLookupPriority priority, boolean addSpace, JSCompletionKeyword... keywords);
}
