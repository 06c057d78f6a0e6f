/*
 * Parses Docker Compose configuration and its version from a reader using the Jackson mapper
 * shared by DockerComposeDeserializer. The outer application service does the plain parsing. The
 * nested Caching service takes file paths instead, opens the file itself and passes the stream
 * through CachingFilesSupplier to that same plain parser. Both are reached only through the
 * companion's service lookups, because the constructors are private.
 */
package com.intellij.docker.compose.configuration.beans.parse

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.JsonNode
import com.intellij.docker.agent.compose.beans.DockerComposeConfiguration
import com.intellij.docker.agent.compose.beans.DockerComposeDeserializer
import com.intellij.docker.agent.compose.beans.DockerComposeService
import com.intellij.docker.agent.compose.beans.DockerComposeVersion
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.vfs.VfsUtil
import java.io.FileInputStream
import java.io.InputStreamReader
import java.io.Reader
import java.nio.charset.StandardCharsets
import java.nio.file.Paths

@Service(Service.Level.APP)
class PureDockerComposeConfigurationParser private constructor() : DockerComposeConfigurationStreamParser {

  /**
   * The whole stream is mapped in one call, so any structural mismatch surfaces as a Jackson
   * exception to the caller.
   */
  override fun parseBean(reader: Reader): DockerComposeConfiguration {
    val mapper = DockerComposeDeserializer.mapper
    return mapper.factory.createParser(reader).use { parser ->
      val tree = parser.codec.readTree<JsonNode>(parser)
      if (DockerComposeDeserializer.getDockerComposeConfigurationVersion(tree, parser) != DockerComposeVersion.V1) mapper.treeToValue(tree, DockerComposeConfiguration::class.java)
      else DockerComposeConfiguration().apply { services = mapper.readerFor(object : TypeReference<Map<String, DockerComposeService>>() {}).readValue(tree) }
    }
  }

  override fun parseVersion(reader: Reader): DockerComposeVersion {
    // The version is derived from the full parsed tree plus the parser, and `use` closes the
    // parser once that is done.
    return DockerComposeDeserializer.mapper.factory.createParser(reader).use { parser ->
      DockerComposeDeserializer.getDockerComposeConfigurationVersion(parser.codec.readTree<JsonNode>(parser), parser)
    }
  }

  /**
   * Path-based parsing; every call wraps its single path in a key whose second component is always
   * null.
   */
  @Service(Service.Level.APP)
  private class Caching : DockerComposeConfigurationSimpleParser {

    override fun parseBean(path: String): DockerComposeConfiguration {
      return myCachingParser.invoke(DockerComposeConfigurationKey(listOf(path), null))
    }

    override fun parseVersion(path: String): DockerComposeVersion {
      return myCachingVersionParser.invoke(DockerComposeConfigurationKey(listOf(path), null))
    }

    // Reads the first compose file from disk; unsaved editor changes are reported, not used
    private fun <T : Any?> withCaching(func: (Reader) -> T): CachingFilesSupplier<T> {
      return CachingFilesSupplier<T>({ files: DockerComposeConfigurationKey ->
        val path = Paths.get(files.configurationFilePaths.first())
        val file = VfsUtil.findFile(path, true)
        if (file != null) {
          val documentManager = FileDocumentManager.getInstance()
          val document = documentManager.getCachedDocument(file)
          if (document != null && documentManager.isDocumentUnsaved(document)) {
            val logger = Logger.getInstance(PureDockerComposeConfigurationParser::class.java)
            logger.error("The document for the file $path is unsaved. It must be saved in advance.")
          }
        }
        // The stream is decoded as UTF-8 and closed as soon as func returns, so func must consume
        // it fully.
        InputStreamReader(FileInputStream(path.toFile()), StandardCharsets.UTF_8).use { inputReader -> func(inputReader) }
      })
    }

    /**
     * getInstance() is resolved when Caching is created, so both suppliers delegate to the one
     * application-level plain parser.
     */
    private val myCachingVersionParser = withCaching<DockerComposeVersion>(getInstance()::parseVersion)

    private val myCachingParser = withCaching<DockerComposeConfiguration>(getInstance()::parseBean)
  }

  companion object {
    @JvmStatic
    fun getInstance(): PureDockerComposeConfigurationParser {
      return ApplicationManager.getApplication().service<PureDockerComposeConfigurationParser>()
    }

    @JvmStatic
    fun getCachingInstance(): DockerComposeConfigurationSimpleParser {
      return ApplicationManager.getApplication().service<Caching>()
    }
  }
}
