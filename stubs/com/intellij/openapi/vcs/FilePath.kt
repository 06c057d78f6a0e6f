// Stand-in for the VCS API's path of a file, on disk or not.
package com.intellij.openapi.vcs

data class FilePath(val path: String)
