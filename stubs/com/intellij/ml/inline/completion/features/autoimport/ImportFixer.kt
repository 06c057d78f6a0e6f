// Stand-in for the ML completion engine's import fixer type.
package com.intellij.ml.inline.completion.features.autoimport

interface ImportFixer
