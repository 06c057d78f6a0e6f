// Stand-in for the platform's XML file PSI.
package com.intellij.psi.xml;

import com.intellij.psi.PsiFile;

public interface XmlFile extends PsiFile {
}
