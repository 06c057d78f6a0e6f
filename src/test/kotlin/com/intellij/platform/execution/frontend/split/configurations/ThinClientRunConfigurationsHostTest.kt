/*
 * Checks how a client mirrors run configurations from a back-end model. bind opens a project and
 * can fill the model first, then calls the single registered solution listener so the host starts
 * syncing. The tests check the run manager's list, the current selection kept in step both ways by
 * back-end key, running state, the debug start, pin toggling, and stub selections for keys the
 * client does not have.
 */
package com.intellij.platform.execution.frontend.split.configurations

import com.intellij.codeWithMe.ClientId
import com.intellij.execution.executors.DefaultDebugExecutor
import com.intellij.execution.impl.RunManagerImpl
import com.intellij.execution.runners.AsyncProgramRunner
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.ui.RunConfigurationStartHistory
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.platform.execution.frontend.split.debugger.ThinClientDebuggerHost
import com.jetbrains.codeWithMe.model.*
import com.jetbrains.rd.protocol.SolutionExtListener
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdclient.services.IdeBackend
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path
import javax.swing.SwingUtilities

class ThinClientRunConfigurationsHostTest {
  /**
   * Fills the model before the listener runs. k3 has the type "gone", which has no
   * ConfigurationTypeModel.
   */
  private fun bind(dir: Path, configurations: Boolean = true): Pair<Project, CodeWithMeRunConfigurationsModel> {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    val model = IdeBackend.getInstance(project).solution.codeWithMeRunConfigurationsModel
    if (configurations) {
      model.configurationTypes["app"] = ConfigurationTypeModel("app", null)
      model.configurationFactories["app"] = listOf(ConfigurationFactoryModel("main"))
      model.runConfigurations["k1"] = RunConfigurationModel("server", "app", "main", false, "web", true, false)
      model.runConfigurations["k2"] = RunConfigurationModel("client", "app", "main", false, null, true, false)
      model.runConfigurations["k3"] = RunConfigurationModel("lost", "gone", "main", false, null, true, false)
    }
    val listener = ExtensionPointName<SolutionExtListener<CodeWithMeRunConfigurationsModel>>("com.intellij.rdclient.solutionExtListener")
      .extensionList.single()
    listener.extensionCreated(Lifetime.Eternal, ClientProjectSession(project, ClientId("guest")), model)
    return project to model
  }

  @Test
  fun `the back end's configurations are listed, selected and run`(@TempDir dir: Path) {
    val (project, model) = bind(dir)
    val runManager = RunManagerImpl.getInstanceImpl(project)
    val host = ThinClientRunConfigurationsHost.getInstance(project)
    // k3 is left out. The expected order is the order the keys were added, and each settings
    // object maps back to its key.
    assertEquals(listOf("server", "client"), runManager.allSettings.map { it.configuration.name })
    assertEquals(listOf("k1", "k2"), runManager.allSettings.map { host.getRemoteUniqueId(it) })

    // A selection received from the back end selects the matching settings, and a local selection
    // is sent back as its key.
    model.clientCurrentConfiguration.receive("k2")
    val selected = runManager.selectedConfiguration!!
    assertEquals("client", selected.configuration.name)
    runManager.selectedConfiguration = runManager.allSettings.first()
    assertEquals("k1", model.clientCurrentConfiguration.value)
    // An unknown key selects a stub that remembers k9.
    model.clientCurrentConfiguration.receive("k9")
    assertEquals("k9", ThinClientConfigurationStubs.getStubOriginalId(runManager.selectedConfiguration))

    // Running state is read from executingConfigurations by key.
    model.executingConfigurations["k2"] = 1
    assertTrue(host.isRunningOnHost(selected))
    assertFalse(host.isRunningOnHost(runManager.allSettings.first()))

    val started = mutableListOf<String>()
    // Records the configuration id passed to the debugger's start command.
    ThinClientDebuggerHost.getInstance(project).debuggerModel.startCommand.set { started += it.configurationId; StartCommandResult(false) }
    // Picks the one program runner that accepts the mirrored configuration for debugging.
    val runner = ExtensionPointName<AsyncProgramRunner<*>>("com.intellij.programRunner").extensionList
      .single { it.canRun(DefaultDebugExecutor.EXECUTOR_ID, selected.configuration) }
    val environment = ExecutionEnvironment(DefaultDebugExecutor.getDebugExecutorInstance(), project, selected.configuration, selected)
    SwingUtilities.invokeAndWait { runner.execute(environment) }
    // Debugging the selected client configuration sends its back-end key, k2.
    assertEquals(listOf("k2"), started)
  }

  @Test
  fun `a selection bound before the project's run manager exists is applied once it has initialized`(@TempDir dir: Path) {
    val (project, model) = bind(dir, configurations = false)
    model.clientCurrentConfiguration.receive("k1")
    val runManager = RunManagerImpl.getInstanceImpl(project)
    // Polls for up to about five seconds for the earlier selection to be applied once the run
    // manager has initialized.
    repeat(50) { if (runManager.selectedConfiguration == null) Thread.sleep(100) }
    assertEquals("k1", ThinClientConfigurationStubs.getStubOriginalId(runManager.selectedConfiguration))
  }

  @Test
  fun `pins travel by the back end's key without echo`(@TempDir dir: Path) {
    val (project, model) = bind(dir)
    val sent = mutableListOf<String>()
    model.togglePin.advise(Lifetime.Eternal) { sent += it }
    val (server, client) = RunManagerImpl.getInstanceImpl(project).allSettings
    val history = RunConfigurationStartHistory.getInstance(project)
    // The local toggle sends k1. The k2 in sent comes from the fire itself, with no echo from the
    // host.
    history.togglePin(server)
    model.togglePin.fire("k2")
    assertEquals(listOf("k1", "k2"), sent)
    // Both configurations end up pinned, stored under the client settings' ids.
    assertEquals(listOf(server.uniqueID, client.uniqueID), history.state.pinned.map { it.id })
  }

  @Test
  fun `a configuration that is changing on the back end is held by a stub until it returns`(@TempDir dir: Path) {
    val (project, model) = bind(dir)
    val runManager = RunManagerImpl.getInstanceImpl(project)
    model.clientCurrentConfiguration.receive("k2")
    // While the changing flag is set, removing k2 leaves a stub selected and the back-end
    // selection unchanged.
    model.configurationIsChanging.set(true)
    model.runConfigurations.remove("k2")
    assertEquals("k2", ThinClientConfigurationStubs.getStubOriginalId(runManager.selectedConfiguration))
    assertEquals("k2", model.clientCurrentConfiguration.value)
    model.runConfigurations["k2"] = RunConfigurationModel("client 2", "app", "main", false, null, true, false)
    // When k2 comes back, the new configuration is selected under the same key.
    assertEquals("client 2", runManager.selectedConfiguration!!.configuration.name)
    assertEquals("k2", model.clientCurrentConfiguration.value)
  }
}
