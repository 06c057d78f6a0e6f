// Stand-in for the platform's highlight: severity, range and description.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.HighlightSeverity;

public record HighlightInfo(HighlightSeverity severity, int startOffset, int endOffset, String description) {
}
