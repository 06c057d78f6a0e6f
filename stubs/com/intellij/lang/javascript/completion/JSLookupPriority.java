// Stand-in for the JavaScript plug-in's lookup priorities.
package com.intellij.lang.javascript.completion;

public enum JSLookupPriority { KEYWORDS_PRIORITY, NON_CONTEXT_KEYWORDS_PRIORITY }
