/*
 * Tests the compose parser on in-memory readers, and its caching instance on a file. Beans keep
 * services in file order, with container name, ports, environment and dependencies. Version
 * detection reads the version key; without one it returns the specification version when a
 * services key exists and version 1 otherwise. The caching instance returns the same bean until
 * the file is rewritten, and parse errors are thrown rather than answered from the cache.
 */
package com.intellij.docker.compose.configuration.beans.parse

import com.fasterxml.jackson.core.JacksonException
import com.intellij.docker.agent.compose.beans.DockerComposeVersion
import com.intellij.openapi.application.impl.ApplicationImpl
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.io.StringReader
import java.nio.file.Files
import java.nio.file.Path

class PureDockerComposeConfigurationParserTest {
  /**
   * Covers both environment forms: a list with an '=' inside a value and an entry with no '=', and
   * a map. It also has the long form of depends_on and an x- key the parser must tolerate.
   */
  private val compose = """
    version: "3.8"
    services:
      web:
        image: nginx:1.25
        container_name: front
        ports: ["8080:80"]
        environment: [MODE=a=b, EMPTY]
        depends_on: {db: {condition: service_started}}
      db:
        image: postgres
        environment: {USER: app}
    x-extra: ignored
  """.trimIndent()

  @Test
  fun `parses beans and versions from readers`() {
    ApplicationImpl.boot()
    val parser = PureDockerComposeConfigurationParser.getInstance()
    val bean = parser.parseBean(StringReader(compose))
    val web = bean.services.getValue("web")
    // Service keys keep the order in which they appear in the file.
    assertEquals(listOf("web", "db"), bean.services.keys.toList())
    assertEquals("front", web.containerName)
    assertEquals(listOf("8080:80"), web.ports)
    // A list entry splits at its first '=' only, so MODE=a=b gives a=b. An entry without '=' maps
    // to null.
    assertEquals(mapOf("MODE" to "a=b", "EMPTY" to null), web.environment)
    // The long depends_on form reduces to the service names; the condition is not kept.
    assertEquals(listOf("db"), web.dependsOn)
    assertEquals(mapOf("USER" to "app"), bean.services.getValue("db").environment)

    assertEquals(DockerComposeVersion(3, 8), parser.parseVersion(StringReader(compose)))
    // Without a version key, a services key means the specification format and its absence means
    // version 1.
    assertEquals(DockerComposeVersion.SPECIFICATION, parser.parseVersion(StringReader("services: {a: {image: x}}")))
    assertEquals(DockerComposeVersion.V1, parser.parseVersion(StringReader("a: {image: x}")))
    // A non-numeric version and a top-level sequence are both errors, not fallbacks to a default
    // version.
    assertThrows<JacksonException> { parser.parseVersion(StringReader("version: three")) }
    assertThrows<JacksonException> { parser.parseVersion(StringReader("- a\n- b")) }
  }

  @Test
  fun `the top-level entries of a version 1 file are its services`() {
    ApplicationImpl.boot()
    // In a version 1 file each top-level key is a service, and keys such as links are accepted.
    val bean = PureDockerComposeConfigurationParser.getInstance().parseBean(StringReader("web:\n  image: nginx\n  links: [db]\ndb:\n  image: postgres\n"))
    assertEquals(mapOf("web" to "nginx", "db" to "postgres"), bean.services.mapValues { it.value.image })
    // A service given as a plain string instead of a mapping is rejected.
    assertThrows<JacksonException> { PureDockerComposeConfigurationParser.getInstance().parseBean(StringReader("web: nginx")) }
  }

  @Test
  fun `caching parser rereads a file only after it changed and fails on a broken one`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val file = dir.resolve("compose.yaml")
    Files.writeString(file, compose)
    val caching = PureDockerComposeConfigurationParser.getCachingInstance()
    val first = caching.parseBean(file.toString())
    // An unchanged file is not parsed again: the identical bean object comes back.
    assertSame(first, caching.parseBean(file.toString()))
    assertEquals(DockerComposeVersion(3, 8), caching.parseVersion(file.toString()))

    Files.writeString(file, "services:\n  only:\n    image: busybox\n")
    // After the rewrite the bean and the version both reflect the new content.
    val second = caching.parseBean(file.toString())
    assertNotSame(first, second)
    assertEquals(setOf("only"), second.services.keys)
    assertEquals(DockerComposeVersion.SPECIFICATION, caching.parseVersion(file.toString()))

    // Once the file is broken, the parse error propagates instead of the earlier bean being
    // returned.
    Files.writeString(file, "services:\n  web: [unclosed\n")
    assertThrows<JacksonException> { caching.parseBean(file.toString()) }
  }
}
