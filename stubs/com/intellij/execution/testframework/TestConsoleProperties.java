// Stand-in for the platform's test console properties.
package com.intellij.execution.testframework;

public abstract class TestConsoleProperties {
}
