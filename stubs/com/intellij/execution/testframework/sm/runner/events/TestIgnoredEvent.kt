// Stand-in for the platform's test runner event TestIgnoredEvent.
package com.intellij.execution.testframework.sm.runner.events

class TestIgnoredEvent(val name: String, val id: String?, val ignoreComment: String?, val stacktrace: String?)
