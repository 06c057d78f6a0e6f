// Stand-in for the platform's code style settings.
package com.intellij.psi.codeStyle;

public class CodeStyleSettings {
}
