// Stand-in for the platform's test runner event TestStartedEvent.
package com.intellij.execution.testframework.sm.runner.events

class TestStartedEvent(val name: String, val id: String?, val parentId: String?, val locationUrl: String?, val metainfo: String?, val nodeType: String?, val nodeArgs: String?, val running: Boolean)
