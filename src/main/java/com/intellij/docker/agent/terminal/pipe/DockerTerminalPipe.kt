package com.intellij.docker.agent.terminal.pipe

import java.io.InputStream

/** The output stream of a command run in a container. */
class DockerTerminalPipe(val terminalOutput: InputStream)
