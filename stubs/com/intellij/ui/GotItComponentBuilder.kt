// Stand-in for the platform's "got it" balloon builder.
package com.intellij.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.Balloon
import com.intellij.openapi.ui.popup.BalloonBuilder

class GotItComponentBuilder(textSupplier: GotItTextBuilder.() -> String) {
  val text: String
  val links = mutableListOf<Pair<String, () -> Unit>>()
  var header: String = ""

  init {
    text = textSupplier(object : GotItTextBuilder {
      override fun link(text: String, action: () -> Unit): String = text.also { links.add(it to action) }
    })
  }

  fun withHeader(header: String) = apply { this.header = header }
  /**
   * The argument is ignored here, unlike the platform, where false hides the balloon's button.
   */
  fun showButton(show: Boolean) = this
  fun build(project: Project?, init: BalloonBuilder.() -> Unit): Balloon = Balloon().also { BalloonBuilder().init() }

  interface GotItTextBuilder {
    fun link(text: String, action: () -> Unit): String
  }
}
