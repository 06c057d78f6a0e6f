/*
 * Runs debug configurations on a thin client by asking the backend to start a debugger session,
 * then building a local XDebugSession when the backend publishes the matching session. execute
 * sends a start command tagged with the host's next command id and watches the sessions
 * collection, both under one nested lifetime. The returned promise settles with the session's
 * content descriptor, with null on refusal, or with an error on failure. Every outcome goes
 * through setExecutionResult, so the host's command id is always marked completed. In lux mode the
 * promise settles with null at once and later outcomes leave it alone.
 */
package com.intellij.platform.execution.frontend.split.debugger

import com.intellij.execution.configurations.RunConfiguration
import com.intellij.execution.configurations.RunProfile
import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.configurations.RunnerSettings
import com.intellij.execution.executors.DefaultDebugExecutor
import com.intellij.execution.impl.RunManagerImpl
import com.intellij.execution.runners.AsyncProgramRunner
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.runners.ExecutionEnvironmentBuilder
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.ide.DataManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.rd.defineNestedLifetime
import com.intellij.platform.execution.frontend.split.configurations.ThinClientExternalRunConfiguration
import com.intellij.platform.execution.frontend.split.configurations.ThinClientRunConfiguration
import com.intellij.platform.execution.frontend.split.configurations.ThinClientRunConfigurationsHost
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugProcessStarter
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.impl.ui.XDebugSessionData
import com.jetbrains.codeWithMe.model.CodeWithMeDebuggerSessionModel
import com.jetbrains.codeWithMe.model.InitialSessionData
import com.jetbrains.codeWithMe.model.StartCommandArg
import com.jetbrains.rd.platform.util.toPromise
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.RdFault
import com.jetbrains.thinclient.services.ThinClientPermissionHost

import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise

class ThinClientDebugRunner : AsyncProgramRunner<RunnerSettings>() {
  override fun getRunnerId(): String = "ThinClientDebugRunner"

  override fun execute(environment: ExecutionEnvironment, state: RunProfileState): Promise<RunContentDescriptor> {
    val executeResult = AsyncPromise<RunContentDescriptor>()
    val isLuxDebugger = ThinClientDebuggerHost.useLuxDebugger()
    // In lux mode the caller gets null immediately; later results only mark the command id
    // completed.
    if (isLuxDebugger) {
      executeResult.setResult(null)
    }

    val debuggerHost = ThinClientDebuggerHost.getInstance(environment.project)
    val debuggerModel = debuggerHost.debuggerModel
    // error throws IllegalStateException, so missing settings or a missing remote id make execute
    // fail before any command is sent.
    val settings = environment.runnerAndConfigurationSettings ?: error("No settings for runner")
    val runConfigurationHost = ThinClientRunConfigurationsHost.getInstance(environment.project)
    val idOfConfiguration: String = runConfigurationHost.getRemoteUniqueId(settings)
                                    ?: error("No unique id for run configuration")

    // Read once and captured, this id is how the sessions view recognises the session started by
    // this call among all others.
    val nextStartCommandId = debuggerHost.nextStartCommandId
    // Terminating this lifetime cancels the start request's promise and stops the sessions view;
    // it ends on failure and when the started session ends.
    val debuggerSessionLifetime = debuggerHost.defineNestedLifetime()

    // Sending a command to start a debugger session to the backend.
    debuggerModel.startCommand.start(debuggerSessionLifetime, StartCommandArg(
      idOfConfiguration,
      nextStartCommandId,
      createSessionData(environment.contentToReuse))
    ).toPromise(debuggerSessionLifetime)
      .onSuccess { startResult ->
        if (!startResult.success) {
          // An unsuccessful result without an exception settles with null, not an error, so no
          // descriptor is shown.
          setExecutionResult(isLuxDebugger, executeResult, debuggerHost, nextStartCommandId) {
            it.setResult(null)
          }
          debuggerSessionLifetime.terminate()
        }
      }
      .onError { error ->
        setExecutionResult(isLuxDebugger, executeResult, debuggerHost, nextStartCommandId) {
          // Prefers the RdFault reason, then the exception message, and falls back to an empty
          // string so setError always receives text.
          val text = (error as? RdFault)?.reasonMessage ?: error.message ?: ""
          it.setError(text)
        }
        debuggerSessionLifetime.terminate()
      }

    debuggerModel.sessions.view(debuggerSessionLifetime) { sessionLifetime, _, session ->
      ThreadingAssertions.assertEventDispatchThread()

      val startCommandId = session.startCommandId
      // Ignores sessions without a command id or from another command, and any session arriving
      // after the command completed, for example after a failure or an earlier match.
      if (startCommandId == null || startCommandId != nextStartCommandId || !debuggerHost.isCommandPending(nextStartCommandId)) {
        return@view
      }

      val newEnv = ExecutionEnvironmentBuilder(environment).apply {
        // Finds the local settings whose remote id equals the session's; if none match, the new
        // environment keeps the original run profile.
        val matchingSettings = RunManagerImpl.getInstanceImpl(environment.project).allSettings.firstOrNull {
          runConfigurationHost.getRemoteUniqueId(it) == session.uniqueID
        }
        if (matchingSettings != null) {
          runProfile(matchingSettings.configuration)
        }
      }.build()

      // Let's start the debugging session and create an xDebugSession on the client side.
      val descriptor = startDebugSession(newEnv, sessionLifetime, session, debuggerHost)
      setExecutionResult(isLuxDebugger, executeResult, debuggerHost, nextStartCommandId) {
        it.setResult(descriptor)
      }

      // When the backend session ends, the whole nested lifetime is terminated too, which detaches
      // the sessions view.
      sessionLifetime.onTermination {
        debuggerSessionLifetime.terminate(true)
      }
    }
    return executeResult
  }

  /**
   * Sends the breakpoint-muted state of the reused content's debug session; false when there is no
   * content to reuse, no component, or no session data in its data context.
   */
  private fun createSessionData(contentToReuse: RunContentDescriptor?) =
    InitialSessionData(contentToReuse?.component?.let {
      val dataContext = DataManager.getInstance().getDataContext(it)
      XDebugSessionData.DATA_KEY.getData(dataContext)
    }?.isBreakpointsMuted ?: false)

  private fun startDebugSession(
    environment: ExecutionEnvironment,
    sessionLifetime: Lifetime,
    sessionModel: CodeWithMeDebuggerSessionModel,
    debuggerHost: ThinClientDebuggerHost,
  ): RunContentDescriptor {
    // Start ThinClientDebugProcess which will send requests into the backend process.
    val debuggerSession = XDebuggerManager.getInstance(environment.project)
      .startSession(environment, object : XDebugProcessStarter() {
        // The process receives the session lifetime and model, so its requests are bound to this
        // backend session.
        override fun start(session: XDebugSession): XDebugProcess =
          ThinClientDebugProcess(session, sessionLifetime, sessionModel)
      })
    // The session is registered with the host once created, and its own content descriptor becomes
    // the execute result.
    debuggerHost.handleSessionModel(debuggerSession, sessionModel)
    return debuggerSession.runContentDescriptor
  }

  override fun canRun(executorId: String, profile: RunProfile): Boolean {
    // Only the default debug executor is accepted, and only for thin-client configurations when
    // the user has run access.
    if (executorId != DefaultDebugExecutor.EXECUTOR_ID) return false
    if (profile !is RunConfiguration) return false
    if (!ThinClientPermissionHost.getInstance().hasRunAccess()) return false
    return profile is ThinClientRunConfiguration || profile is ThinClientExternalRunConfiguration
  }

  companion object {
    private val logger: Logger = logger<ThinClientDebugRunner>()

    private fun setExecutionResult(
      isLuxDebugger: Boolean,
      executeResult: AsyncPromise<RunContentDescriptor>,
      debuggerHost: ThinClientDebuggerHost,
      commandId: Int,
      block: (AsyncPromise<RunContentDescriptor>) -> Unit,
    ) {
      if (!isLuxDebugger) {
        // A second settle is logged as an error, but block still runs on the already settled
        // promise.
        if (executeResult.isDone) {
          logger.error("Trying to set an already set promise")
        }
        block(executeResult)
      }

      // Runs in every mode, including lux mode where the promise is left untouched.
      debuggerHost.markCommandIdCompleted(commandId)
    }
  }
}
