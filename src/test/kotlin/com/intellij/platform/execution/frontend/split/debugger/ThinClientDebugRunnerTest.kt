package com.intellij.platform.execution.frontend.split.debugger

import com.intellij.codeWithMe.ClientId
import com.intellij.execution.executors.DefaultDebugExecutor
import com.intellij.execution.impl.RunManagerImpl
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.platform.execution.frontend.split.configurations.ThinClientRunConfiguration
import com.intellij.platform.execution.frontend.split.configurations.ThinClientRunConfigurationsHost
import com.intellij.xdebugger.XDebuggerManager
import com.jetbrains.codeWithMe.model.*
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.RdFault
import com.jetbrains.rdclient.services.IdeBackend
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import javax.swing.SwingUtilities

class ThinClientDebugRunnerTest {
  @Test
  fun `the runner starts a debug session of the back end's configuration`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    val model = IdeBackend.getInstance(project).solution.codeWithMeRunConfigurationsModel
    model.configurationTypes["app"] = ConfigurationTypeModel("app", null)
    model.configurationFactories["app"] = listOf(ConfigurationFactoryModel("app"))
    model.runConfigurations["remote-1"] = RunConfigurationModel("app", "app", "app", false, null, true, false)
    ThinClientRunConfigurationsHost.Listener().extensionCreated(Lifetime.Eternal, ClientProjectSession(project, ClientId("guest")), model)
    val settings = RunManagerImpl.getInstanceImpl(project).allSettings.single()
    val configuration = settings.configuration as ThinClientRunConfiguration
    val runner = ThinClientDebugRunner()
    assertTrue(runner.canRun(DefaultDebugExecutor.EXECUTOR_ID, configuration))
    assertFalse(runner.canRun("Run", configuration))

    val host = ThinClientDebuggerHost.getInstance(project)
    host.debuggerModel.startCommand.set { arg ->
      if (arg.configurationId != "remote-1") throw RdFault("unknown configuration")
      host.debuggerModel.sessions[arg.startCommandId] = CodeWithMeDebuggerSessionModel(arg.startCommandId, arg.configurationId)
      StartCommandResult(true)
    }
    val environment = ExecutionEnvironment(DefaultDebugExecutor.getDebugExecutorInstance(), project, configuration, settings)
    lateinit var started: org.jetbrains.concurrency.Promise<*>
    SwingUtilities.invokeAndWait { started = runner.execute(environment) }
    val descriptor = started.blockingGet(1000)
    val process = XDebuggerManager.getInstance(project).getDebugProcesses(ThinClientDebugProcess::class.java).single()
    assertSame(process.session.runContentDescriptor, descriptor)
  }
}
