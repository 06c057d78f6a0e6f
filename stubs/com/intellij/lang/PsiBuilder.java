// Stand-in for the platform's PSI builder: tokens plus markers that become the syntax tree.
package com.intellij.lang;

import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.tree.IElementType;

public interface PsiBuilder extends UserDataHolder {
  IElementType getTokenType();
  String getTokenText();
  int getCurrentOffset();
  void advanceLexer();
  boolean eof();
  IElementType lookAhead(int steps);
  IElementType rawLookup(int steps);
  Marker mark();
  void error(String message);
  ASTNode getTreeBuilt();
  CharSequence getOriginalText();

  interface Marker {
    Marker precede();
    void drop();
    void rollbackTo();
    void done(IElementType type);
    void doneBefore(IElementType type, Marker before);
    void error(String message);
  }
}
