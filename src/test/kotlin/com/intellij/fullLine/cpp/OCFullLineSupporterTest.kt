/*
 * Checks the C++ full-line supporter, the only extension registered at that point. It covers the
 * model settings, a formatter created once and reused, and file creation that parses the given
 * text as a fragment in the project. A separate test fixes how the formatter trims whitespace.
 */
package com.intellij.fullLine.cpp

import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.fileTypes.FileType
import com.intellij.openapi.project.impl.ProjectManagerImpl
import com.jetbrains.cidr.lang.OCLanguage
import org.jetbrains.completion.full.line.language.supporters.BaseFullLineLanguageSupporter
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class OCFullLineSupporterTest {
  @Test
  fun `registered supporter names its model and parses any snippet as a C++ fragment`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val project = ProjectManagerImpl.open(dir)
    val supporter = BaseFullLineLanguageSupporter.EP_NAME.extensionList.single()
    assertSame(OCLanguage.getInstance(), supporter.defaultModelSettings.language)
    assertEquals("0.1.25-native-llama-bundle", supporter.defaultModelSettings.baseModelPropertiesVersion)
    // Repeated reads return the same formatter instance.
    assertSame(supporter.defaultFormatter, supporter.defaultFormatter)

    val text = "int main() { return 0; }"
    // The a.py name and the Python file type do not change the result: the text becomes a fragment
    // with exactly that text, owned by the project.
    val fragment = supporter.createFileFromText("a.py", object : FileType { override fun getName() = "Python" }, text, project)
    assertEquals(text, fragment.text)
    assertSame(project, fragment.project)
  }

  @Test
  fun `formatter drops trailing blanks and repeated empty lines`() {
    // Trailing spaces and tabs are removed from each line, including the last. The three empty or
    // whitespace-only lines between the declarations collapse to one empty line.
    assertEquals("int a;\n\nint b;", OCCodeFormatter().format("int a;  \n\n \n\t\nint b;\t"))
  }
}
