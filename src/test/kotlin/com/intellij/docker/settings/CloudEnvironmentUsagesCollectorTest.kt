/*
 * Checks the cloud tools usage collector. It reports each tool it knows that exists as an
 * executable file in a PATH directory, and whether a kube config exists under user.home.
 * withPathAndHome swaps both for one call and restores them afterwards, even when the action
 * throws.
 */
package com.intellij.docker.settings

import com.intellij.docker.withPath
import com.intellij.internal.statistic.beans.MetricEvent
import com.intellij.internal.statistic.service.fus.collectors.ApplicationUsagesCollector
import com.intellij.openapi.application.impl.ApplicationImpl
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.nio.file.Files
import java.nio.file.Path

class CloudEnvironmentUsagesCollectorTest {
  private fun <T> withPathAndHome(path: String, home: Path, action: () -> T): T {
    val oldHome = System.getProperty("user.home")
    System.setProperty("user.home", home.toString())
    // Home is restored after withPath has restored PATH.
    try { return withPath(path, action) } finally { System.setProperty("user.home", oldHome) }
  }

  @Test
  fun `reports executable tools on PATH and the kube config in home`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val collector = ApplicationUsagesCollector.EP_NAME.extensionList.single()
    val bin = Files.createDirectories(dir.resolve("bin"))
    // not-a-cloud-tool is executable but never reported, so only tool names the collector knows
    // are counted.
    for (name in listOf("kubectl", "helm", "not-a-cloud-tool")) bin.resolve(name).toFile().apply { createNewFile(); setExecutable(true) }
    // docker exists but is not executable, so it is not reported.
    bin.resolve("docker").toFile().createNewFile()
    val home = Files.createDirectories(dir.resolve("home"))
    // A missing directory at the front of PATH is skipped and does not stop the search in bin.
    val path = listOf(dir.resolve("missing"), bin).joinToString(File.pathSeparator)

    assertEquals("cloud.tools", collector.getGroup().id)
    // The results are compared as sets, so the order of events does not matter.
    assertEquals(setOf(MetricEvent("tool.installed", mapOf("tool" to "helm")), MetricEvent("tool.installed", mapOf("tool" to "kubectl"))),
                 withPathAndHome(path, home) { collector.getMetrics() })

    Files.createDirectories(home.resolve(".kube")).resolve("config").toFile().createNewFile()
    // PATH now names a directory that does not exist, so the only event left is the kube config in
    // home.
    assertEquals(setOf(MetricEvent("config.exists", mapOf("config" to "kubeconfig"))),
                 withPathAndHome(dir.resolve("empty").toString(), home) { collector.getMetrics() })
  }
}
