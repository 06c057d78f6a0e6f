/*
 * Plugs create-vite into the React project wizard: it builds the scaffolding arguments, asks for
 * generation in a temporary directory, and adds an npm run configuration for the dev script once
 * the new project is out of dumb mode.
 */
package com.intellij.vitejs.react

import com.intellij.javascript.CreateRunConfigurationUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.react.ReactProjectGeneratorProvider
import com.intellij.util.text.SemVer
import com.intellij.vite.ViteTemplate

@Suppress("unused")
class ViteReactProjectGeneratorProvider : ReactProjectGeneratorProvider {
    override val packageName: String = "create-vite"

    override val isDefault: Boolean = true

    override fun generateInTemp(): Boolean = true

    /**
     * The template gets a -ts suffix for TypeScript, and packageVersion is ignored. For example,
     * directory my-app with TypeScript gives my-app --template <React display name>-ts --immediate
     * false.
     */
    override fun generatorArgs(dir: VirtualFile, isTypeScript: Boolean, packageVersion: SemVer?): Array<out String> = ViteTemplate.React.displayName.let { template ->
        val templateName = if (isTypeScript) "$template-ts" else template
        // keep create-vite from starting the dev server right after scaffolding
        arrayOf(dir.name, "--template", templateName, "--immediate", "false")
    }

    override fun onGettingSmartAfterProjectGeneration(project: Project, baseDir: VirtualFile) {
        // Adds an npm run configuration for the dev script.
        CreateRunConfigurationUtil.npmConfiguration(project, "dev")
    }
}
