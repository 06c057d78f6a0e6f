package com.intellij.docker

import java.nio.file.Files
import java.nio.file.Path

/** Runs [action] with the process's PATH set to [path] (the JVM lets tests open its environment map). */
@Suppress("UNCHECKED_CAST")
fun <T> withPath(path: String, action: () -> T): T {
  val env = System.getenv()
  val map = env.javaClass.getDeclaredField("m").apply { isAccessible = true }.get(env) as MutableMap<String, String>
  val old = map.getValue("PATH")
  map["PATH"] = path
  try { return action() } finally { map["PATH"] = old }
}

/** A podman executable in [dir] that runs the real podman as a client of the API service at [url]. */
fun podmanAt(dir: Path, url: String): String = dir.resolve("podman").also {
  Files.writeString(it, "#!/bin/sh\nexec podman --url $url \"\$@\"\n")
  it.toFile().setExecutable(true)
}.toString()
