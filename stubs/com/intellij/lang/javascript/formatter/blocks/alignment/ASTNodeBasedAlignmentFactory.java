// Stand-in for the JavaScript plug-in's alignment factory (none is used).
package com.intellij.lang.javascript.formatter.blocks.alignment;

public class ASTNodeBasedAlignmentFactory {
}
