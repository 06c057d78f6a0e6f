// Stand-in for the platform's test runner event TestSuiteFinishedEvent.
package com.intellij.execution.testframework.sm.runner.events

class TestSuiteFinishedEvent(val name: String, val id: String?)
