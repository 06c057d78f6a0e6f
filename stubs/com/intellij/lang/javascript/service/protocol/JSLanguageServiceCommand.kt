// Stand-in for the JavaScript plug-in's language service command.
package com.intellij.lang.javascript.service.protocol

interface JSLanguageServiceCommand
