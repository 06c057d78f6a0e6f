/*
 * Works out which Podman executable and connection a Docker cloud configuration should use, then
 * builds either a Docker-compatible CLI or an agent config whose socket is backed by a Podman
 * process. The executable path comes from the configuration's contributed data, or else from a
 * local lookup that runs once and is shared by all callers. Executors are cached per path. Both
 * public builders go through getPodmanInfoWithConnectionConfiguration, which picks a direct
 * connection or a named system connection.
 */
package com.intellij.docker.podman

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DockerAgentConfig
import com.intellij.docker.agent.cli.DockerCli
import com.intellij.docker.agent.client.ProcessBasedDummySocket
import com.intellij.docker.cli.PodmanCliExecutor
import com.intellij.docker.cli.createPodmanDockerCli
import com.intellij.docker.i18n.DockerBundle
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.progress.runBlockingMaybeCancellable
import com.intellij.openapi.util.SystemInfo
import com.intellij.util.SuspendingLazy
import com.intellij.util.suspendingLazy
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.annotations.ApiStatus

@Service
@ApiStatus.Experimental
class PodmanService(coroutineScope: CoroutineScope) {
  /**
   * Runs in the service's coroutine scope when first awaited. Later calls reuse the result, even
   * when it is null.
   */
  private val localPodmanExecutablePath: SuspendingLazy<String?> = coroutineScope.suspendingLazy {
    findLocalPodmanExecutablePath()
  }
  /**
   * Keyed by executable path, so configurations that name the same executable share one
   * PodmanCliExecutor.
   */
  private val cache = ConcurrentHashMap<String, PodmanCliExecutor>()

  suspend fun getCachedPodmanExecutablePath(): String? = localPodmanExecutablePath.getValue()

  suspend fun getPodmanInfo(config: DockerCloudConfiguration): PodmanInfo? {
    // A path in contributed data takes precedence over the local lookup. If neither yields a path,
    // the method returns null instead of throwing.
    val pathToPodmanExecutable = config.contributedData?.get("PodmanConnectionConfigurator.PodmanExecutable")
                                 ?: localPodmanExecutablePath.getValue()
                                 ?: return null
    val systemConnectionName = config.contributedData?.get("PodmanConnectionConfigurator.PodmanConnectionName")
    // For example, two configurations both pointing at /usr/bin/podman get the same executor, each
    // wrapped in its own PodmanInfo with its own connection name.
    return cache.computeIfAbsent(pathToPodmanExecutable) {
      PodmanCliExecutor(pathToPodmanExecutable)
    }.let { PodmanInfo(it, systemConnectionName) }
  }

  suspend fun getDockerCompatibleCli(config: DockerCloudConfiguration): DockerCli {
    val (podmanInfo, connectionConfiguration) = getPodmanInfoWithConnectionConfiguration(config)
    return createPodmanDockerCli(podmanInfo.podmanCli, connectionConfiguration)
  }

  suspend fun getDockerAgentConfig(config: DockerCloudConfiguration): DockerAgentConfig {
    val (podmanInfo, configuration) = getPodmanInfoWithConnectionConfiguration(config)
    return when (configuration) {
      PodmanInstanceConnection.Direct -> {
        DockerAgentConfig.WithConnectionViaSocket {
          ProcessBasedDummySocket {
            // runBlockingMaybeCancellable blocks the socket's calling thread until the process
            // call returns, and it stays responsive to cancellation.
            runBlockingMaybeCancellable { runPodmanProcess(podmanInfo) }
          }
        }
      }
      is PodmanInstanceConnection.SystemConnection -> {
        val podmanSystemConnections = podmanInfo.podmanCli.listConnections()
        // Matches the connection name exactly. An unknown name fails with IllegalStateException.
        val podmanSystemConnection = podmanSystemConnections.find { it.name == configuration.connectionName }
                                     ?: error("Could not find system connection ${configuration.connectionName}")
        // For example, "podman-machine-default-root" becomes "podman-machine-default". A name
        // without the suffix is used unchanged.
        val podmanMachineName = podmanSystemConnection.name.removeSuffix("-root")
        val podmanMachineUser =
          URI(podmanSystemConnection.uri).userInfo ?: error("User name is not specified for Podman machine $podmanMachineName")
        DockerAgentConfig.WithConnectionViaSocket {
          ProcessBasedDummySocket {
            runBlockingMaybeCancellable {
              runPodmanMachineProcess(podmanInfo, podmanMachineName, podmanMachineUser)
            }
          }
        }
      }
    }
  }

  private suspend fun getPodmanInfoWithConnectionConfiguration(config: DockerCloudConfiguration): Pair<PodmanInfo, PodmanInstanceConnection> {
    // Fails when no executable path could be resolved.
    val podmanInfo = getPodmanInfo(config) ?: error("Could not retrieve Podman configuration from $config")
    val connectionConfiguration = getPodmanConnectionConfiguration(podmanInfo.systemConnection)
    return Pair(podmanInfo, connectionConfiguration)
  }

  /**
   * Reads only the connection name and never resolves an executable. On non-Linux systems without
   * a name it still throws ConfigurationException.
   */
  internal fun getConnectionConfiguration(config: DockerCloudConfiguration): PodmanInstanceConnection {
    val systemConnectionName = config.contributedData?.get("PodmanConnectionConfigurator.PodmanConnectionName")
    return getPodmanConnectionConfiguration(systemConnectionName)
  }

  /**
   * A missing name means Direct on Linux and an error elsewhere. Any non-null name, even an empty
   * one, becomes a SystemConnection.
   */
  private fun getPodmanConnectionConfiguration(systemConnectionName: String?) =
    if (systemConnectionName == null) {
      if (SystemInfo.isLinux) {
        PodmanInstanceConnection.Direct
      }
      else {
        throw ConfigurationException(DockerBundle.message("PodmanConnectionExecutableEditor.connection.must.be.set", SystemInfo.OS_NAME))
      }
    }
    else {
      PodmanInstanceConnection.SystemConnection(systemConnectionName)
    }

  companion object {
    /**
     * Returns the single application-level instance.
     */
    @JvmStatic
    fun getInstance(): PodmanService = ApplicationManager.getApplication().service()
  }
}
