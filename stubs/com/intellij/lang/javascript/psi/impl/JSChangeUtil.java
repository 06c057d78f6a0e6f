// Stand-in for the JavaScript plug-in's PSI change helpers.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.psi.impl.source.tree.LeafPsiElement;

public final class JSChangeUtil {
  /** A name token for {@code name}: an identifier, or a quoted string where the name is no identifier. */
  public static ASTNode createPropertyNameWithContext(String name, ASTNode context) {
    boolean identifier = !name.isEmpty() && Character.isJavaIdentifierStart(name.charAt(0)) &&
                         name.chars().allMatch(Character::isJavaIdentifierPart);
    return identifier ? new LeafPsiElement(JSTokenTypes.IDENTIFIER, name) : new LeafPsiElement(JSTokenTypes.STRING_LITERAL, "\"" + name + "\"");
  }
}
