// Stand-in for the platform's processing context.
package com.intellij.util;

public class ProcessingContext {
}
