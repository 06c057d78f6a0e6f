// Stand-in for the platform's diff comparison policy.
package com.intellij.diff.comparison;

public enum ComparisonPolicy { DEFAULT, TRIM_WHITESPACES, IGNORE_WHITESPACES }
