/*
 * Test run events form a sealed set. Each event travels wrapped in a TestRunEventModel with its
 * run's execution id, so one signal can carry events of many runs. The events cover the run
 * starting and finishing, a reporter attaching, the suite tree built up front and its end, and
 * suites and tests starting and finishing. They also cover failures, ignored tests, test output,
 * and console output not captured by any test.
 */
package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.ide.model.ConsoleContentTypeModel

sealed class TestEventModel

/** A test event of the run with this execution id. */
data class TestRunEventModel(val executionId: Long, val event: TestEventModel)

class Started : TestEventModel()
class Finished : TestEventModel()
class ReporterAttached : TestEventModel()
class BuildTreeEnded : TestEventModel()
/**
 * Part of the tree built before the run; SuiteStarted below marks a suite actually running.
 */
class SuiteTreeStarted(val name: String, val locationUrl: String?, val id: String?, val parentId: String?) : TestEventModel()
class SuiteTreeNodeAdded(val isSuite: Boolean, val name: String, val locationUrl: String?, val id: String?, val parentId: String?) : TestEventModel()
class SuiteTreeEnded(val name: String) : TestEventModel()
class RootPresentation(val presentation: String, val comment: String?, val locationUrl: String?) : TestEventModel()
class SuiteStarted(val name: String, val id: String?, val parentId: String?, val locationUrl: String?) : TestEventModel()
class SuiteFinished(val name: String, val id: String?) : TestEventModel()
class TestStarted(val name: String, val id: String?, val parentId: String?, val locationUrl: String?) : TestEventModel()
class TestFinished(val name: String, val id: String?, val duration: Long?) : TestEventModel()
/**
 * The error flag marks an error apart from a failure; actual and expected are null unless the
 * failure compares values.
 */
class TestFailure(val name: String, val id: String?, val message: String?, val stacktrace: String?, val error: Boolean,
                  val actual: String?, val expected: String?) : TestEventModel()
class TestIgnore(val name: String, val id: String?, val comment: String?, val stacktrace: String?) : TestEventModel()
class TestOutput(val name: String, val id: String?, val text: String, val stdOut: Boolean) : TestEventModel()
/**
 * Console output with its content type that belongs to no test.
 */
class Uncapture(val output: ConsoleOutputModel) : TestEventModel()

data class ConsoleOutputModel(val text: String, val type: ConsoleContentTypeModel)
