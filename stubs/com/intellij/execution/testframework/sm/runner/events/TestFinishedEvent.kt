// Stand-in for the platform's test runner event TestFinishedEvent.
package com.intellij.execution.testframework.sm.runner.events

class TestFinishedEvent(val name: String, val id: String?, val duration: Long?)
