package com.intellij.docker

/** Runs [action] with the process's PATH set to [path] (the JVM lets tests open its environment map). */
@Suppress("UNCHECKED_CAST")
fun <T> withPath(path: String, action: () -> T): T {
  val env = System.getenv()
  val map = env.javaClass.getDeclaredField("m").apply { isAccessible = true }.get(env) as MutableMap<String, String>
  val old = map.getValue("PATH")
  map["PATH"] = path
  try { return action() } finally { map["PATH"] = old }
}
