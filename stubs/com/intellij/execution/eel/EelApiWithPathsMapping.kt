// Stand-in for the platform's environment execution API under a path root: keeps the root and the API.
package com.intellij.execution.eel

import com.intellij.platform.eel.EelApi
import java.nio.file.Path

class EelApiWithPathsMapping(val root: Path, val original: EelApi) : EelApi
