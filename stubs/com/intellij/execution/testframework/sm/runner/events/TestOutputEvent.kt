// Stand-in for the platform's test runner event TestOutputEvent.
package com.intellij.execution.testframework.sm.runner.events

class TestOutputEvent(val name: String, val id: String?, val text: String, val isStdOut: Boolean)
