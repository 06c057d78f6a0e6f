// Stand-in for the JavaScript plug-in's command sent to the server as it is.
package com.intellij.lang.javascript.service.protocol

interface JSLanguageServiceSimpleCommand : JSLanguageServiceCommand {
  val command: String
}
