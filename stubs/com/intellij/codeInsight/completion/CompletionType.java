// Stand-in for the platform's completion type.
package com.intellij.codeInsight.completion;

public enum CompletionType { BASIC, SMART }
