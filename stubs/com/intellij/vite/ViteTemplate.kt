// Stand-in for the Vite plug-in's create-vite templates.
package com.intellij.vite

enum class ViteTemplate(val displayName: String) { Vanilla("vanilla"), React("react"), Vue("vue") }
