/*
 * Checks the React project generator provider registered for Vite: its package name, the
 * create-vite arguments it builds, and the npm run configuration it asks for after the project is
 * generated.
 */
package com.intellij.vitejs.react

import com.intellij.javascript.CreateRunConfigurationUtil
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.react.ReactProjectGeneratorProvider
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path

class ViteReactProjectGeneratorProviderTest {
  @Test
  fun `create-vite arguments and the dev run configuration`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val provider = ReactProjectGeneratorProvider.EP_NAME.extensionList.single()
    val target = LocalFileSystem.getInstance().findFileByNioFile(Files.createDirectory(dir.resolve("my-app")))!!
    assertEquals("create-vite", provider.packageName)
    // The arguments are the target directory name, the template, react or react-ts depending on
    // the boolean flag, and "--immediate false".
    assertEquals(listOf("my-app", "--template", "react", "--immediate", "false"), provider.generatorArgs(target, false, null).toList())
    assertEquals(listOf("my-app", "--template", "react-ts", "--immediate", "false"), provider.generatorArgs(target, true, null).toList())

    val project = ProjectManagerImpl.open(dir)
    // After generation, the script name "dev" is stored in the project's NPM_CONFIGURATIONS user
    // data.
    provider.onGettingSmartAfterProjectGeneration(project, target)
    assertEquals(listOf("dev"), project.getUserData(CreateRunConfigurationUtil.NPM_CONFIGURATIONS))
  }
}
