/*
 * Reports which cloud and container command-line tools the environment scanner finds, and whether
 * a Kubernetes config file exists in the user's home directory. Both results become metric events
 * in one event log group. The tool names serve twice: as the allowed values of the tool field and
 * as the list checked at collection time.
 */
package com.intellij.docker.settings

import com.intellij.internal.statistic.beans.MetricEvent
import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.service.fus.collectors.ApplicationUsagesCollector
import com.intellij.openapi.updateSettings.impl.pluginsAdvertisement.EnvironmentScanner
import com.intellij.util.SystemProperties
import java.nio.file.FileSystems
import java.nio.file.Files
import java.nio.file.InvalidPathException
import java.nio.file.Path

@Suppress("UnstableApiUsage", "HardCodedStringLiteral")
internal class CloudEnvironmentUsagesCollector : ApplicationUsagesCollector() {
  private val GROUP = EventLogGroup("cloud.tools", 11)

  /**
   * Every name here must stay in this list, because the tool field only accepts the values passed
   * to EventFields.String.
   */
  private val CLI_EXECUTABLES = listOf(
    "ansible",
    "arc",
    "aws",
    "az",
    "bicep",
    "calicoctl",
    "cdk",
    "cdktf",
    "chalice",
    "chef",
    "claudia",
    "clusterctl",
    "colima",
    "docker",
    "draft",
    "dsc",
    "eksctl",
    "flogo",
    "gcloud",
    "helm",
    "istioctl",
    "jets",
    "k9s",
    "kind",
    "kube-bench",
    "kube-hunter",
    "kube-ops-view",
    "kube-score",
    "kubectl",
    "kubetail",
    "kubeval",
    "localstack",
    "microk8s",
    "minikube",
    "mirrord",
    "okteto",
    "packer",
    "podman",
    "pulumi",
    "puppet",
    "rancher",
    "sam",
    "serverless",
    "skaffold",
    "sst",
    "stern",
    "telepresence",
    "terraform",
    "tfswitch",
    "terragrunt",
    "terramate",
    "tofu",
    "wing",
    "zappa",
  )

  private val TOOL_INSTALLED = GROUP.registerEvent("tool.installed",
                                                   EventFields.String("tool", CLI_EXECUTABLES))

  // Reported when ~/.kube/config exists
  private val KUBECONFIG_ID = "kubeconfig"
  private val CONFIG_EXISTS = GROUP.registerEvent("config.exists",
                                                  EventFields.String("config", listOf(KUBECONFIG_ID)))

  override fun getGroup(): EventLogGroup {
    return GROUP
  }

  override fun getMetrics(): Set<MetricEvent> {
    // The path names are fetched once and reused for every tool check, rather than once per tool.
    val pathNames: List<String?> = EnvironmentScanner.getPathNames()
    // Each tool for which hasToolInLocalPath returns true adds one event. If none match, the list
    // starts empty but stays mutable for the config check.
    val metrics: MutableList<MetricEvent> = CLI_EXECUTABLES
      .filter { tool -> EnvironmentScanner.hasToolInLocalPath(pathNames, tool) }
      .map { tool -> TOOL_INSTALLED.metric(tool) }
      .toMutableList()

    val fs = FileSystems.getDefault()
    // If the home directory string cannot be parsed as a path, the result is null. In that case
    // the config event is skipped instead of the whole collection failing.
    val kubeconfigPath: Path? = try {
      fs.getPath(SystemProperties.getUserHome()).resolve(Path.of(".kube", "config"))
    }
    catch (e: InvalidPathException) {
      null
    }
    if (kubeconfigPath != null && Files.exists(kubeconfigPath)) {
      metrics.add(CONFIG_EXISTS.metric(KUBECONFIG_ID))
    }

    return metrics.toSet()
  }
}
