// Stand-in for the platform's three-valued answer.
package com.intellij.util;

public enum ThreeState { YES, NO, UNSURE }
