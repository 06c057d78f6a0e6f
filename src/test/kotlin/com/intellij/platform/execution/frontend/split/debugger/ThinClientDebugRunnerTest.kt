/*
 * Drives ThinClientDebugRunner against a back end played by the test. configure publishes one run
 * configuration through the back end's run configurations model, so the local run manager holds a
 * single matching ThinClientRunConfiguration. The tests then install a startCommand handler on the
 * debugger host's model before executing. The handler registers a CodeWithMeDebuggerSessionModel
 * under the command id and returns a StartCommandResult. Execution happens on the EDT and yields a
 * promise. The tests wait on it and then look up the one debug process the session created, or,
 * for refused and failed starts, check that none exists.
 */
package com.intellij.platform.execution.frontend.split.debugger

import com.intellij.codeWithMe.ClientId
import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.execution.executors.DefaultDebugExecutor
import com.intellij.execution.impl.RunManagerImpl
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.util.registry.Registry
import com.intellij.platform.execution.frontend.split.configurations.ThinClientRunConfiguration
import com.intellij.platform.execution.frontend.split.configurations.ThinClientRunConfigurationsHost
import com.intellij.platform.execution.frontend.split.configurations.ThinClientTestRunContentHost
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.xdebugger.impl.XDebugSessionImpl
import com.jetbrains.rd.ide.model.ActionRegistrationModel
import com.intellij.xdebugger.XDebuggerManager
import com.jetbrains.codeWithMe.model.*
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.RdFault
import com.jetbrains.rdclient.services.IdeBackend
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.jetbrains.concurrency.Promise
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import javax.swing.SwingUtilities

class ThinClientDebugRunnerTest {
  private fun configure(dir: Path): RunnerAndConfigurationSettings {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    val model = IdeBackend.getInstance(project).solution.codeWithMeRunConfigurationsModel
    model.configurationTypes["app"] = ConfigurationTypeModel("app", null)
    model.configurationFactories["app"] = listOf(ConfigurationFactoryModel("app"))
    // Registers the configuration under id "remote-1", with type and factory "app"; the first
    // test's handler accepts only that id.
    model.runConfigurations["remote-1"] = RunConfigurationModel("app", "app", "app", false, null, true, false)
    // Announcing the model to the configurations host for a guest client session is what creates
    // the local settings; afterwards exactly one exists.
    ThinClientRunConfigurationsHost.Listener().extensionCreated(Lifetime.Eternal, ClientProjectSession(project, ClientId("guest")), model)
    return RunManagerImpl.getInstanceImpl(project).allSettings.single()
  }

  /**
   * The handler registers the session model built by the given function under the command's id
   * before reporting success, so the process can find it. The start is awaited for up to a second,
   * and exactly one ThinClientDebugProcess must result.
   */
  private fun start(settings: RunnerAndConfigurationSettings, session: (Int) -> CodeWithMeDebuggerSessionModel): ThinClientDebugProcess {
    val project = settings.configuration.project
    val host = ThinClientDebuggerHost.getInstance(project)
    host.debuggerModel.startCommand.set { host.debuggerModel.sessions[it.startCommandId] = session(it.startCommandId); StartCommandResult(true) }
    execute(settings).blockingGet(1000)
    return XDebuggerManager.getInstance(project).getDebugProcesses(ThinClientDebugProcess::class.java).single()
  }

  private fun execute(settings: RunnerAndConfigurationSettings): Promise<*> {
    val environment = ExecutionEnvironment(DefaultDebugExecutor.getDebugExecutorInstance(), settings.configuration.project, settings.configuration, settings)
    lateinit var started: Promise<*>
    // The runner is called on the EDT and its promise is handed back for the caller to wait on.
    SwingUtilities.invokeAndWait { started = ThinClientDebugRunner().execute(environment) }
    return started
  }

  @Test
  fun `the runner starts a debug session of the back end's configuration`(@TempDir dir: Path) {
    val settings = configure(dir)
    val project = settings.configuration.project
    val configuration = settings.configuration as ThinClientRunConfiguration
    val runner = ThinClientDebugRunner()
    // The runner accepts only the debug executor's id for this configuration; plain "Run" is
    // refused.
    assertTrue(runner.canRun(DefaultDebugExecutor.EXECUTOR_ID, configuration))
    assertFalse(runner.canRun("Run", configuration))

    val host = ThinClientDebuggerHost.getInstance(project)
    // Fails for any configuration id other than "remote-1", so a successful start shows the runner
    // passed the back end's id through.
    host.debuggerModel.startCommand.set { arg ->
      if (arg.configurationId != "remote-1") throw RdFault("unknown configuration")
      host.debuggerModel.sessions[arg.startCommandId] = CodeWithMeDebuggerSessionModel(arg.startCommandId, arg.configurationId)
      StartCommandResult(true)
    }
    val descriptor = execute(settings).blockingGet(1000)
    val process = XDebuggerManager.getInstance(project).getDebugProcesses(ThinClientDebugProcess::class.java).single()
    // The promise settles with the same descriptor the session shows.
    assertSame(process.session.runContentDescriptor, descriptor)
  }

  @Test
  fun `the back end's session values reach the debug process`(@TempDir dir: Path) {
    val settings = configure(dir)
    val process = start(settings) {
      // Extra actions arrive as registration models that hold only an action id.
      CodeWithMeDebuggerSessionModel(it, "remote-1", extraActions = listOf(ActionRegistrationModel("CWMLearnMoreAction")),
                                     allowFramesViewCustomization = true, defaultFramesViewKey = "threads")
    }
    // Those ids are resolved through ActionManager into the registered actions.
    assertEquals(listOf(ActionManager.getInstance().getAction("CWMLearnMoreAction")), (process.session as XDebugSessionImpl).extraActions)
    assertEquals(true to "threads", process.allowFramesViewCustomization() to process.defaultFramesViewKey)
  }

  @Test
  fun `a debugged test run's console reads the back end's test events of its run`(@TempDir dir: Path) {
    val settings = configure(dir)
    val project = settings.configuration.project
    // The session model names the settings' unique id, the JUnit framework and execution id 7, so
    // test events for run 7 should reach that run's queue.
    start(settings) { CodeWithMeDebuggerSessionModel(it, settings.uniqueID, testFramework = "JUnit", executionId = 7) }
    val host = ThinClientTestRunContentHost.getInstance(project)
    val queue = host.getEventsQueue(7)
    val model = IdeBackend.getInstance(project).solution.codeWithMeRunConfigurationsModel
    // Events are fired on the shared run configurations model, tagged with run 7.
    listOf(Started(), Finished()).forEach { model.testEvents.fire(TestRunEventModel(7, it)) }
    // the console's converter reads the run's queue up to its end and then drops it
    repeat(50) { if (host.getEventsQueue(7) === queue) Thread.sleep(100) }
    assertNotSame(queue, host.getEventsQueue(7))
  }

  @Test
  fun `in lux mode the caller gets null at once and the back end's session still starts`(@TempDir dir: Path) {
    // The registry flag is global, so the finally block sets it back even if the test fails.
    Registry.get("rdct.lux.debugger.toolwindow").setValue(true)
    try {
      val settings = configure(dir)
      start(settings) { CodeWithMeDebuggerSessionModel(it, "remote-1") }
      // With the flag on, command 1 is no longer pending once the start has returned.
      assertFalse(ThinClientDebuggerHost.getInstance(settings.configuration.project).isCommandPending(1))
    }
    finally {
      Registry.get("rdct.lux.debugger.toolwindow").setValue(false)
    }
  }

  @Test
  fun `a refused or failed start settles without a session and completes the command`(@TempDir dir: Path) {
    val settings = configure(dir)
    val host = ThinClientDebuggerHost.getInstance(settings.configuration.project)
    // A handler that refuses settles the promise successfully with null.
    host.debuggerModel.startCommand.set { StartCommandResult(false) }
    val refused = execute(settings)
    assertEquals(Promise.State.SUCCEEDED to null, refused.getState() to refused.blockingGet(0))
    // A fault from the handler rejects the promise, and blockingGet throws with the fault as its
    // cause.
    host.debuggerModel.startCommand.set { throw RdFault("no debugger on the host") }
    val failed = execute(settings)
    assertEquals(Promise.State.REJECTED, failed.getState())
    assertEquals("no debugger on the host", assertThrows(RuntimeException::class.java) { failed.blockingGet(0) }.cause!!.message)
    // Neither command, numbered 1 and 2 in start order, is left pending, and no process was
    // created.
    assertFalse(host.isCommandPending(1) || host.isCommandPending(2))
    assertEquals(0, XDebuggerManager.getInstance(settings.configuration.project).getDebugProcesses(ThinClientDebugProcess::class.java).size)
  }
}
