// Stand-in for the platform's semantic version.
package com.intellij.util.text

data class SemVer(val rawVersion: String, val major: Int, val minor: Int, val patch: Int)
