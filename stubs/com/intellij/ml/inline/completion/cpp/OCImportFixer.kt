// Stand-in for the ML completion engine's C/C++ import fixer: inert.
package com.intellij.ml.inline.completion.cpp

import com.intellij.ml.inline.completion.features.autoimport.ImportFixer

class OCImportFixer : ImportFixer
