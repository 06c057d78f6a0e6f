// Stand-in for the platform's test runner event TestFailedEvent.
package com.intellij.execution.testframework.sm.runner.events

class TestFailedEvent(val name: String, val id: String?, val localizedFailureMessage: String?, val stacktrace: String?, val isTestError: Boolean, val comparisonFailureActualText: String?, val comparisonFailureExpectedText: String?, val expectedFilePath: String?, val actualFilePath: String?, val expectedFileTemp: Boolean, val actualFileTemp: Boolean, val durationMillis: Long)
