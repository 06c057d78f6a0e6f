/*
 * Checks SameNameCollector by writing files of known sizes into a temporary directory and
 * collecting what it emits for Button.tsx. The component strategy's collector matches files that
 * share the component name. A size limit and a naming function can be passed to the constructor.
 * The default constructor emits nothing for these files.
 */
package com.intellij.ml.llm.javascript.completion.cloud.context

import ai.grazie.code.features.common.completion.context.path.ContextPath
import ai.grazie.code.features.common.completion.context.path.PathCollector
import ai.grazie.code.files.model.LocalFileSystemProvider
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class SameNameCollectorTest {
  @TempDir lateinit var dir: Path

  /**
   * Runs emitPaths inside a flow builder so everything the collector emits ends up in a list, with
   * 0 as the second argument.
   */
  private fun collect(collector: PathCollector<Path>, origin: Path): List<ContextPath<Path>> = runBlocking {
    flow { with(collector) { emitPaths(origin, 0) } }.toList()
  }

  private fun files(): Path {
    // Button.stories.ts is 200 characters long and the others are 10, so a limit of 100 drops only
    // that file. Other.ts and the Button directory are never expected in the output.
    mapOf("Button.tsx" to 10, "Button.css" to 10, "Button.test.ts" to 10, "Button.stories.ts" to 200, "Other.ts" to 10).forEach { (name, size) ->
      Files.writeString(dir.resolve(name), "x".repeat(size))
    }
    Files.createDirectories(dir.resolve("Button"))
    return dir.resolve("Button.tsx")
  }

  @Test
  fun componentStrategyEmitsSameComponentFilesUnderSizeLimit() {
    val origin = files()
    val collectors = JavaScriptCollectors.CustomIou.pathCollectors(LocalFileSystemProvider, LocalFileSystemProvider)
    assertEquals("component-iou", JavaScriptCollectors.CustomIou.id)
    val paths = collect(collectors.first(), origin)
    // The origin itself is not emitted, and the expected order is alphabetical.
    assertEquals(listOf("Button.css", "Button.stories.ts", "Button.test.ts"), paths.map { it.path.fileName.toString() })
    assertTrue(paths.all { it.label == "Same name" })
    assertEquals(listOf("Button.css", "Button.test.ts"),
                 collect(SameNameCollector(LocalFileSystemProvider, LocalFileSystemProvider, 100, ComponentAware::componentName), origin)
                   .map { it.path.fileName.toString() })
  }

  @Test
  fun exactNamesByDefaultAndEmptyStrategiesEmitNothing() {
    val origin = files()
    // Built with only the two providers, the collector emits nothing here, and the File strategy
    // has no path collectors at all.
    assertEquals(emptyList<ContextPath<Path>>(), collect(SameNameCollector(LocalFileSystemProvider, LocalFileSystemProvider), origin))
    assertTrue(JavaScriptCollectors.File.pathCollectors(LocalFileSystemProvider, LocalFileSystemProvider).isEmpty())
  }
}
